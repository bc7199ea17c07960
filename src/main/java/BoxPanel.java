import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel that lays its items out in a row or a column, with a gap after each item
 * and a titled border when it has a title.
 */
public class BoxPanel extends JPanel {

    protected final Orientation orientation;

    public BoxPanel(Orientation orientation, int border, String title) {
        this.orientation = orientation;
        setLayout(new BoxLayout(this, orientation == Orientation.Horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        if (title != null && !title.isEmpty()) {
            setBorder(BorderFactory.createTitledBorder(title));
        } else if (border > 0) {
            setBorder(BorderFactory.createEmptyBorder(border, border, border, border));
        }
    }

    /** Adds a component, then a gap of the given size. */
    public <T extends Component> T addItem(T item, int gap) {
        add(item);
        addPadding(gap);
        return item;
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
}
