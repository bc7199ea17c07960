/** Where the run a {@link SessionRecord} keeps stands. */
public enum SessionState {
    Created, Finished, Failed
}
