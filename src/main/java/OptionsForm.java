import javax.swing.JComponent;

/** A column of sections, each a component under its title. */
public class OptionsForm extends BoxPanel {

    public OptionsForm() {
        super(Orientation.Vertical, 3, null);
    }

    public void addSection(String title, JComponent component) {
        addBox(Orientation.Vertical, 0, title, 5).addItem(component, 0);
    }
}
