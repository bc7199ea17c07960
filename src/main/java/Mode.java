/** How a chain runs: interactively in a view, or as a processing job. */
public enum Mode {
    Interactive, Processing
}
