import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

/** Panels docked side by side, one shown at a time, each chosen by its button (an icon of its kind and a title). */
public class DockPanel extends JTabbedPane {

    public void addPanel(ButtonKind kind, JComponent panel, String title) {
        addTab(title, UIManager.getIcon(kind.iconKey), panel);
    }
}
