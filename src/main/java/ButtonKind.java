/** The kinds of tool buttons, each shown with a look-and-feel icon. */
public enum ButtonKind {
    FileOpen("FileView.directoryIcon"),
    Snapshot("FileView.floppyDriveIcon");

    public final String iconKey;

    ButtonKind(String iconKey) {
        this.iconKey = iconKey;
    }
}
