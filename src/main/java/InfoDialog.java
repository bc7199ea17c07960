/*
 * Shows the text read-only and word-wrapped in a scrolling area sized for 8 rows of 50 columns,
 * centred on the owner. When modal, the constructor returns only after the window closes.
 */
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows a text under a title, modal or not. */
public class InfoDialog extends JDialog {

    public InfoDialog(Frame owner, String title, String text, boolean modal) {
        super(owner, title, modal);
        JTextArea area = new JTextArea(text, 8, 50);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        setContentPane(new JScrollPane(area));
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }
}
