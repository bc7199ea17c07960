import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Chooses a column of a gather (by its name, picked from those offered or typed; its
 * group is its code) and a value for it. Each type of grouping (shot, receiver, bin) has
 * its own default column.
 */
public class SelectorPanel extends BoxPanel implements ActionListener {

    protected final ChangeNotifier notifier = new ChangeNotifier();
    protected final JComboBox<String> nameBox = new JComboBox<String>();
    protected final JTextField valueField = new JTextField(8);
    protected final HashMap<Config3, String[]> defaults = new HashMap<Config3, String[]>();
    protected ArrayList<String[]> items = new ArrayList<String[]>();
    protected final ArrayList<String[]> shown = new ArrayList<String[]>();
    protected Filter filter = new Filter();

    public SelectorPanel(int border, String title) {
        super(Orientation.Horizontal, border, title);
        nameBox.setEditable(true);
        addItem(nameBox, 5);
        addItem(valueField, 0);
        nameBox.addActionListener(this);
        valueField.addActionListener(this);
    }

    public ChangeNotifier getNotifier() {
        return notifier;
    }

    public ChangeNotifier getChangeNotifier() {
        return getNotifier();
    }

    /** The type's default column: its code (group) and name. */
    public void setLabels(Config3 type, String code, String name) {
        defaults.put(type, new String[] { code, name });
    }

    public void addOption(Config3 type, String code, String name) {
        setLabels(type, code, name);
    }

    /** The columns offered, each as its group and name. */
    public void setItems(ArrayList<String[]> items) {
        this.items = items;
        applyFilter(filter);
    }

    public void applyFilter(Filter filter) {
        this.filter = filter;
        shown.clear();
        nameBox.removeAllItems();
        for (String[] item : items) {
            if (filter.accept(item[0], item[1])) {
                shown.add(item);
                nameBox.addItem(item[1]);
            }
        }
    }

    /** Chooses the type's default column. */
    public void setType(Config3 type) {
        if (defaults.containsKey(type)) {
            nameBox.setSelectedItem(defaults.get(type)[1]);
        }
    }

    public void setSelection(String value, String name) {
        valueField.setText(value);
        nameBox.setSelectedItem(name);
    }

    public String getSelectedName() {
        return nameBox.getSelectedItem() == null ? "" : nameBox.getSelectedItem().toString().trim();
    }

    /** The group of the column chosen, "" when none offered has its name. */
    public String getSelectedCode() {
        for (String[] item : shown) {
            if (item[1].equals(getSelectedName())) {
                return item[0];
            }
        }
        return "";
    }

    public String getSelectedValue() {
        return valueField.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        nameBox.setEnabled(enabled);
        valueField.setEnabled(enabled);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        notifier.notifyListeners(this, null);
    }
}
