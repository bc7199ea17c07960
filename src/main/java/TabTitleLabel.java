import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/** Shows the title of the tab whose header is the given panel. */
public class TabTitleLabel extends JLabel {

    protected final TabHeaderPanel header;
    protected final JTabbedPane tabbedPane;

    public TabTitleLabel(TabHeaderPanel header, JTabbedPane tabbedPane) {
        this.header = header;
        this.tabbedPane = tabbedPane;
    }

    @Override
    public String getText() {
        int index = tabbedPane == null ? -1 : tabbedPane.indexOfTabComponent(header);
        return index < 0 ? "" : tabbedPane.getTitleAt(index);
    }
}
