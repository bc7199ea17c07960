import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A modal dialog that asks for numbers, each beside its label, under a message. A value
 * left empty or not a number is taken as its default, and each is kept within its bounds.
 */
public class InputDialog3 extends JDialog {

    public boolean accepted;
    protected final JTextField[] fields;
    protected final JLabel message = new JLabel();

    public InputDialog3(Frame parent, String title, String... labels) {
        super(parent, title, true);
        fields = new JTextField[labels.length];
        BoxPanel panel = new BoxPanel(Orientation.Vertical, 10, null);
        panel.addItem(message, 5);
        FormRow form = panel.addForm(0, null, 10);
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new JTextField(10);
            form.setRow(i, new JLabel(labels[i]), fields[i]);
        }
        BoxPanel buttons = panel.addBox(Orientation.Horizontal, 0, null, 0);
        buttons.addButton("OK", e -> {
            accepted = true;
            setVisible(false);
        }, 5);
        buttons.addButton("Cancel", e -> setVisible(false), 0);
        setContentPane(panel);
    }

    /** Shows the dialog with the message until OK or Cancel. */
    public void display(String text) {
        message.setText(text);
        accepted = false;
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    public double getValue(int index, double value, double min, double max) {
        try {
            value = Double.parseDouble(fields[index].getText().trim());
        } catch (NumberFormatException e) {
            // the default stands
        }
        return Math.max(min, Math.min(max, value));
    }
}
