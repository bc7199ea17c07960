import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A place in a panel where a status is shown. */
public class StatusSlot extends JPanel {

    public StatusSlot(JComponent owner) {
        super(new BorderLayout());
    }
}
