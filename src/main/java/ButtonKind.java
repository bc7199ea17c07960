/** The kinds of tool buttons, each shown with a look-and-feel icon. */
public enum ButtonKind {
    FileOpen("FileView.directoryIcon"),
    Snapshot("FileView.floppyDriveIcon"),
    Profile("FileView.computerIcon"),
    Diagram("FileChooser.detailsViewIcon"),
    Sequence("FileChooser.listViewIcon"),
    PickControl("FileView.hardDriveIcon");

    public final String iconKey;

    ButtonKind(String iconKey) {
        this.iconKey = iconKey;
    }
}
