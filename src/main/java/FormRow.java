import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A form laid out on a grid: each row holds a label and its fields; items added as to a box panel stand side by side. */
public class FormRow extends StackPanel {

    public FormRow(int border, String title) {
        super(Orientation.Horizontal, border, title);
        setLayout(new GridBagLayout());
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

    /** Puts a component in the cell of the row and column, with its horizontal and vertical weights. */
    public void put(JComponent component, int row, int column, double weightX, double weightY) {
        GridBagConstraints c = cell(column, row, weightX, new Insets(2, 2, 2, 2));
        c.weighty = weightY;
        add(component, c);
    }

    /** Puts a label and the field beside it, which takes the spare width, in a row. */
    public void setRow(int row, JComponent label, JComponent field) {
        add(label, cell(0, row, 0, new Insets(2, 2, 2, 5)));
        add(field, cell(1, row, 1, new Insets(2, 2, 2, 2)));
    }

    public void addRow(int row, JComponent label, JComponent field) {
        setRow(row, label, field);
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

    public void addCell(JComponent component, int row, int column, double weightX, double weightY) {
        put(component, row, column, weightX, weightY);
    }

    public void place(int row, JComponent label, JComponent field) {
        setRow(row, label, field);
    }

    /** Puts a label and three fields in a row, the fields taking the spare width. */
    public void setRow(int row, JComponent label, JComponent a, JComponent b, JComponent c) {
        setRow(row, label, a);
        add(b, cell(2, row, 1, new Insets(2, 2, 2, 2)));
        add(c, cell(3, row, 1, new Insets(2, 2, 2, 2)));
    }

    public void addEntry(int row, JComponent label, JComponent field) {
        setRow(row, label, field);
    }

    public void addField(int row, JComponent label, JComponent field) {
        setRow(row, label, field);
    }

    /** Puts a label and two fields in a row, the fields taking the spare width. */
    public void setCells(int row, JComponent label, JComponent a, JComponent b) {
        setRow(row, label, a);
        add(b, cell(2, row, 1, new Insets(2, 2, 2, 2)));
    }

    /** Puts a label in the cell of the row and column, with the given space left and right of it. */
    public JLabel addLabel(String text, int row, int column, int left, int right) {
        JLabel label = new JLabel(text);
        add(label, cell(column, row, 0, new Insets(2, left, 2, right)));
        return label;
    }
}
