import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The window of the program's text output: lines added to its log are shown when it is displayed. */
public class OutputLog extends JDialog {

    protected final JTextArea text = new JTextArea(20, 70);

    public OutputLog(Frame owner) {
        super(owner);
        text.setEditable(false);
        setContentPane(new JScrollPane(text));
        pack();
    }

    /** The log that the output is written to: this window's text. */
    public OutputLog getLog() {
        return this;
    }

    public void addText(String line) {
        text.append(line + "\n");
    }

    public void display() {
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
