/** Another name of {@link ComboBox}. */
public class ChoiceBox extends ComboBox {

    public String getSelection() {
        return getSelected();
    }

    public void setSelection(String name) {
        setSelected(name);
    }
}
