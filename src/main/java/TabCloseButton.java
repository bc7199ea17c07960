/*
 * A flat 17-pixel button that shows the look and feel's internal-frame close icon. On a click it
 * finds its header's tab in the tabbed pane the header refers to, and removes that tab.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

/** The button on a tab header that removes its tab. */
public class TabCloseButton extends JButton implements ActionListener {

    protected final TabHeaderPanel header;

    public TabCloseButton(TabHeaderPanel header) {
        super(UIManager.getIcon("InternalFrame.closeIcon"));
        this.header = header;
        setPreferredSize(new Dimension(17, 17));
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusable(false);
        addMouseListener(TabHeaderPanel.getCloseListener());
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTabbedPane pane = header.tabbedPane.get();
        // If the reference is cleared, or the header is no longer in the pane, the index is -1 and
        // nothing is removed.
        int index = pane == null ? -1 : pane.indexOfTabComponent(header);
        if (index >= 0) {
            pane.remove(index);
        }
    }
}
