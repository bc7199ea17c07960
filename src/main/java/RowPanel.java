import javax.swing.JButton;
import javax.swing.JTextField;

/** The controls of one export item row of ItemListDialog, shown only while the row holds an item. */
public class RowPanel {

    public final JButton removeButton = new JButton("-");
    public final OptionBox nameBox = new OptionBox();
    public final OptionBox unitBox = new OptionBox();
    public final JTextField valueField = new JTextField(5);
    public final OptionBox typeBox = new OptionBox();

    public RowPanel(ItemListDialog owner) {
    }

    public void setActive(boolean active) {
        removeButton.setVisible(active);
        nameBox.setVisible(active);
        unitBox.setVisible(active);
        valueField.setVisible(active);
        typeBox.setVisible(active);
    }
}
