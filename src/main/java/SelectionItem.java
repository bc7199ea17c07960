import javax.swing.JMenuItem;

/** A menu item of a {@link PopupButton}: one stored option. */
public class SelectionItem extends JMenuItem {

    public final String value;

    public SelectionItem(PopupButton button, String value) {
        super(value);
        this.value = value;
    }
}
