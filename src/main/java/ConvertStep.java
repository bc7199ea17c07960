/*
 * The text field and combo box hold copies of the model's column name and velocity mode: refresh
 * copies them in each time the page is shown, and saveSettings copies them back only after
 * checkInput has refused a blank name, so the model never receives an empty column name from this
 * page.
 */
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** Wizard page of the travel-time conversion: the column the corrections are written to, and the velocities used. */
public class ConvertStep extends BoxPanel implements Configurable2 {

    protected final TravelTimeCalculator model;
    protected final JTextField columnField = new JTextField(20);
    protected final JComboBox<AnisotropyMode> anisotropyCombo = new JComboBox<AnisotropyMode>(AnisotropyMode.values());

    public ConvertStep(TravelTimeCalculator model) {
        super(Orientation.Vertical, 5, null);
        this.model = model;
        FormRow form = addForm(0, null, 0);
        form.setRow(0, new JLabel("Column"), columnField);
        form.setRow(1, new JLabel("Velocities"), anisotropyCombo);
    }

    @Override
    public void refresh() {
        columnField.setText(model.columnName);
        anisotropyCombo.setSelectedItem(model.anisotropy);
    }

    /** A column name is needed. */
    @Override
    public boolean checkInput() {
        return !columnField.getText().trim().isEmpty();
    }

    @Override
    public void saveSettings() {
        model.columnName = columnField.getText().trim();
        // The cast holds because the combo box lists only AnisotropyMode constants; if the model's
        // mode was null at refresh, nothing is selected and null is stored.
        model.anisotropy = (AnisotropyMode) anisotropyCombo.getSelectedItem();
    }
}
