import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** A form laid out on a grid: each row holds a label and its fields. */
public class FormRow extends JPanel {

    public FormRow(int border, String title) {
        super(new GridBagLayout());
        if (title != null && !title.isEmpty()) {
            setBorder(BorderFactory.createTitledBorder(title));
        } else if (border > 0) {
            setBorder(BorderFactory.createEmptyBorder(border, border, border, border));
        }
    }

    /**
     * Puts a label, a field that takes the spare width and a button in a row, with the
     * given space above, left and below.
     */
    public void addRow(int row, JComponent label, JComponent field, JComponent button, int top, int left, int bottom) {
        Insets insets = new Insets(top, left, bottom, 0);
        add(label, cell(0, row, 0, insets));
        add(field, cell(1, row, 1, insets));
        add(button, cell(2, row, 0, insets));
    }

    protected static GridBagConstraints cell(int column, int row, double weight, Insets insets) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = column;
        c.gridy = row;
        c.weightx = weight;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = insets;
        return c;
    }
}
