/** What the program does when it starts. */
public enum LaunchAction {
    OpenProject, ImportSegy, ImportSegyExp, ImportMarine2D, ImportGLI, ImportSei2D, ImportMultiple, Merge,
    Synthetic2D, Cancel
}
