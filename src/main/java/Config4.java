import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Binds a panel's fields, choices (groups of radio buttons) and selectors to the values
 * of a settings section under their keys: load fills them from a section, refresh again
 * from the same one, commit stores them back into it.
 */
public class Config4 {

    /** One bound control. */
    protected interface Binding {
        void load(AttributeSet section);

        void store(AttributeSet section);
    }

    protected final ArrayList<Binding> bindings = new ArrayList<Binding>();
    protected final HashMap<String, ArrayList<JRadioButton>> choices = new HashMap<String, ArrayList<JRadioButton>>();
    protected AttributeSet section = new AttributeSet();

    public void bindField(String key, JTextField field, String value) {
        bindings.add(new Binding() {
            public void load(AttributeSet s) {
                field.setText(s.get(key, value));
            }

            public void store(AttributeSet s) {
                s.put(key, field.getText());
            }
        });
    }

    /** A choice of the buttons bound to the key, the one of that index selected by default. */
    public void bindGroup(String key, int value) {
        ArrayList<JRadioButton> buttons = choices.computeIfAbsent(key, k -> new ArrayList<JRadioButton>());
        bindings.add(new Binding() {
            public void load(AttributeSet s) {
                int index = Integer.parseInt(s.get(key, Integer.toString(value)));
                if (index >= 0 && index < buttons.size()) {
                    buttons.get(index).setSelected(true);
                }
            }

            public void store(AttributeSet s) {
                for (int i = 0; i < buttons.size(); i++) {
                    if (buttons.get(i).isSelected()) {
                        s.put(key, Integer.toString(i));
                    }
                }
            }
        });
    }

    public void bindButton(String key, JRadioButton button) {
        choices.computeIfAbsent(key, k -> new ArrayList<JRadioButton>()).add(button);
    }

    /** The selector's column name and value under the key's section, its default column the given one. */
    public void bindSelector(String key, SelectorPanel selector, String code, String name) {
        bindings.add(new Binding() {
            public void load(AttributeSet s) {
                selector.setSelection(s.getSection(key).get("value", ""), s.getSection(key).get("name", name));
            }

            public void store(AttributeSet s) {
                s.getSection(key).put("name", selector.getSelectedName());
                s.getSection(key).put("value", selector.getSelectedValue());
            }
        });
    }

    public void addChoice(String key, int value) {
        bindGroup(key, value);
    }

    public void addChoiceButton(String key, JRadioButton button) {
        bindButton(key, button);
    }

    public void addSelector(String key, SelectorPanel selector, String code, String name) {
        bindSelector(key, selector, code, name);
    }

    public void load(AttributeSet section) {
        this.section = section;
        refresh();
    }

    public void refresh() {
        for (Binding binding : bindings) {
            binding.load(section);
        }
    }

    public void commit() {
        for (Binding binding : bindings) {
            binding.store(section);
        }
    }
}
