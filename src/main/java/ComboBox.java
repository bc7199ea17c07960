import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * A combo box of names whose notifier announces each change of the selection:
 * call(this, the selected name). Text set into it may also be a name it does not list.
 */
public class ComboBox extends JComboBox<String> {

    protected final ChangeNotifier notifier = new ChangeNotifier();
    protected String preferredItem;

    public ComboBox() {
        addActionListener(e -> notifier.notifyListeners(this, getSelected()));
    }

    public ChangeNotifier getNotifier() {
        return notifier;
    }

    public ChangeNotifier getChangeEvent() {
        return notifier;
    }

    public ChangeNotifier getChangeSupport() {
        return notifier;
    }

    public ChangeNotifier events() {
        return notifier;
    }

    public ChangeNotifier getListeners() {
        return notifier;
    }

    public void addItems(ArrayList<?> items) {
        for (Object item : items == null ? new ArrayList<Object>() : items) {
            addItem(String.valueOf(item));
        }
    }

    /** Lists the names in place of the ones listed before, the preferred one selected when listed. */
    public void setItems(ArrayList<?> items) {
        removeAllItems();
        addItems(items);
        if (items != null && items.contains(preferredItem)) {
            setSelectedItem(preferredItem);
        }
    }

    /** The name selected whenever the names listed include it. */
    public void setPreferredItem(String name) {
        preferredItem = name;
    }

    public void setOptions(ArrayList<?> items) {
        setItems(items);
    }

    @Override
    public String getSelectedItem() {
        Object item = super.getSelectedItem();
        return item == null ? null : item.toString();
    }

    /** The selected (or typed) name, "" without one. */
    public String getSelected() {
        Object item = isEditable() ? getEditor().getItem() : getSelectedItem();
        return item == null ? "" : item.toString();
    }

    public String getSelectedName() {
        return getSelected();
    }

    public String getSelectedText() {
        return getSelected();
    }

    public String getSelectedValue() {
        return getSelected();
    }

    public String getText() {
        return getSelected();
    }

    /** Lets the user type a name, starting with this one. */
    public void setText(String text) {
        setEditable(true);
        setSelectedItem(text);
    }

    public void setSelected(String name) {
        setSelectedItem(name);
    }

    public void selectItem(String name) {
        setSelected(name);
    }

    public void setCaption(String caption) {
        setToolTipText(caption);
    }

    public void setLabel(String caption) {
        setCaption(caption);
    }
}
