import javax.swing.JMenuItem;

/** A menu item of a {@link PopupMenuButton}: the step it adds. */
public class PanelMenuItem extends JMenuItem {

    public final BasePanel panel;

    public PanelMenuItem(BasePanel panel) {
        super(panel.getTitle());
        this.panel = panel;
    }
}
