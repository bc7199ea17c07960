import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel that lays its items out in a row or a column, with a gap after each item
 * and a titled border when it has a title.
 */
public class BoxPanel extends JPanel {

    protected final Orientation orientation;

    public BoxPanel(Orientation orientation, int border, Object title) {
        this.orientation = orientation;
        setLayout(new BoxLayout(this, orientation == Orientation.Horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        if (title != null && !title.toString().isEmpty()) {
            setBorder(BorderFactory.createTitledBorder(title.toString()));
        } else if (border > 0) {
            setBorder(BorderFactory.createEmptyBorder(border, border, border, border));
        }
    }

    /** Adds a component, then a gap of the given size. */
    public <T extends Component> T addItem(T item, int gap) {
        if (item instanceof JComponent) {
            ((JComponent) item).setAlignmentX(LEFT_ALIGNMENT);
        }
        add(item);
        addPadding(gap);
        return item;
    }

    public <T extends Component> T addComponent(T item, int gap) {
        return addItem(item, gap);
    }

    /** Adds a component, then a gap: callers of a box panel pass the gap, not a position. */
    @Override
    public Component add(Component item, int gap) {
        return addItem(item, gap);
    }

    /** A new vertical panel. */
    public static BoxPanel create(int border, String title) {
        return new BoxPanel(Orientation.Vertical, border, title);
    }

    public static BoxPanel createPanel(int border, String title) {
        return create(border, title);
    }

    public static BoxPanel createRow(int border, String title) {
        return createHorizontal(border, title);
    }

    /** Adds a panel laid out along the given axis. */
    public BoxPanel addBox(Orientation orientation, int border, String title, int gap) {
        return addItem(new BoxPanel(orientation, border, title), gap);
    }

    /** Adds a form, on which rows of labels and fields are laid out. */
    public FormRow addForm(int border, String title, int gap) {
        return addItem(new FormRow(border, title), gap);
    }

    public FormRow addForm(int border, int gap) {
        return addForm(border, null, gap);
    }

    /** Adds a row of a label and its field. */
    public BoxPanel addLabeled(JLabel label, int labelGap, JComponent field, int gap) {
        BoxPanel row = addBox(Orientation.Horizontal, 0, null, gap);
        row.addItem(label, labelGap);
        row.addPadding(5);
        row.addItem(field, 0);
        LayoutUtil.apply(row, LayoutUtil.PREFERRED_SIZE, null, true);
        return row;
    }

    /** Adds a row of a label and a text field with the given text. */
    public JTextField addTextField(String label, String text, ActionListener listener) {
        JTextField field = new JTextField(text);
        if (listener != null) {
            field.addActionListener(listener);
        }
        addLabeled(new JLabel(label), 0, field, 0);
        return field;
    }

    public JTextField addField(String label, String text, ActionListener listener) {
        return addTextField(label, text, listener);
    }

    /** Adds a row of a label and a combo box, whose changes the listener hears. */
    public JComboBox<String> addCombo(String label, ItemListener listener) {
        JComboBox<String> combo = new JComboBox<String>();
        combo.addItemListener(listener);
        addLabeled(new JLabel(label), 0, combo, 0);
        return combo;
    }

    /** Adds a label with an empty margin of the given size at its sides. */
    public JLabel addLabel(String text, int margin, int gap) {
        JLabel label = new JLabel(text);
        label.setBorder(BorderFactory.createEmptyBorder(0, margin, 0, margin));
        return addItem(label, gap);
    }

    public JButton addButton(String text, ActionListener listener, int gap) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return addItem(button, gap);
    }

    public void addSpacing(int size) {
        addPadding(size);
    }

    public void addSpace(int size) {
        addPadding(size);
    }

    public void addGap(int size) {
        addPadding(size);
    }

    public void addFiller(int size) {
        addPadding(size);
    }

    /** Adds an empty space of the given size along the panel's axis. */
    public void addPadding(int size) {
        if (size > 0) {
            add(Box.createRigidArea(orientation == Orientation.Horizontal ? new Dimension(size, 0) : new Dimension(0, size)));
        }
    }

    public JTextField addTextField(String text, ActionListener listener, int columns) {
        JTextField field = new JTextField(text, columns);
        if (listener != null) {
            field.addActionListener(listener);
        }
        return addItem(field, 0);
    }

    public BoxPanel addGroup(Orientation orientation, int border, String title, int gap) {
        return addBox(orientation, border, title, gap);
    }

    public BoxPanel addPanel(Orientation orientation, int border, String title, int gap) {
        return addBox(orientation, border, title, gap);
    }

    /** Adds a row. */
    public BoxPanel addBox(int border, String title, int gap) {
        return addBox(Orientation.Horizontal, border, title, gap);
    }

    public FormRow addRow(int border, String title, int gap) {
        return addForm(border, title, gap);
    }

    /** Adds a row of items. */
    public BoxPanel addRow(int border, Object title, int gap) {
        return addItem(new BoxPanel(Orientation.Horizontal, border, title), gap);
    }

    public FormRow addSection(int border, String title, int gap) {
        return addForm(border, title, gap);
    }

    public BoxPanel addSection(Orientation orientation, int border, String title, int gap) {
        return addBox(orientation, border, title, gap);
    }

    public FormRow addGrid(int border, String title, int gap) {
        return addForm(border, title, gap);
    }

    public <T extends Component> T addControl(T item, int gap) {
        return addItem(item, gap);
    }

    public BoxPanel addField(JLabel label, int labelGap, JTextField field, int gap) {
        return addLabeled(label, labelGap, field, gap);
    }

    public BoxPanel addLabeledItem(JLabel label, int labelGap, JComponent field, int gap) {
        return addLabeled(label, labelGap, field, gap);
    }

    public void finish(int size) {
        addPadding(size);
    }

    public FormRow addGrid(int border, int gap) {
        return addForm(border, gap);
    }

    public JButton createButton(String text, ActionListener listener, int gap) {
        return addButton(text, listener, gap);
    }

    public void addSpacer(int border, Object title, int size) {
        addPadding(size);
    }

    public void addSpacer(int size) {
        addPadding(size);
    }

    public BoxPanel addPanel(int border, String title, int gap) {
        return addBox(border, title, gap);
    }

    public BoxPanel addSubPanel(int border, String title, int gap) {
        return addBox(border, title, gap);
    }

    public <T extends Component> T addRow(T item, int gap) {
        return addItem(item, gap);
    }

    /** Puts an empty margin of the given size around the items. */
    public void setPadding(int size) {
        setBorder(BorderFactory.createEmptyBorder(size, size, size, size));
    }

    public void setSpacing(int size) {
        setPadding(size);
    }

    public void setGap(int size) {
        setPadding(size);
    }

    public FormRow addFormRow(int border, String title, int gap) {
        return addForm(border, title, gap);
    }

    public FormRow addFormRow(int border, int gap) {
        return addForm(border, gap);
    }

    /** Adds a titled column of items. */
    public BoxPanel addGroup(int border, String title, int gap) {
        return addBox(Orientation.Vertical, border, title, gap);
    }

    public static BoxPanel createVertical(int border, String title) {
        return create(border, title);
    }

    /** A new horizontal panel. */
    public static BoxPanel createHorizontal(int border, String title) {
        return new BoxPanel(Orientation.Horizontal, border, title);
    }

    public void addEndSpace(int size) {
        addPadding(size);
    }

    public void addEndSpacing(int size) {
        addPadding(size);
    }
}
