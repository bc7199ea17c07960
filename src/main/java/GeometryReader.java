/*
 * Wizard page that edits the project fields of a shared AppConfig. The refresh method copies the
 * config's name, spacing and interval settings into the fields. The checkInput method accepts only
 * a non-empty name with no folder part and shows its verdict in the status label. The saveSettings
 * method writes every field back into the same config, which GliWizard reads once the wizard
 * finishes.
 */
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** Wizard page: the new project's name, its survey type, and how its traces are placed (see {@link ProjectSpec#run}). */
public class GeometryReader extends BoxPanel implements Configurable2 {

    /**
     * Passed in by the wizard and shared with its other page; this page only copies values into
     * and out of it.
     */
    protected final AppConfig config;
    protected final JTextField nameField = new JTextField(20);
    protected final JComboBox<SurveyType> typeBox = new JComboBox<SurveyType>(SurveyType.values());
    protected final JCheckBox spacingBox = new JCheckBox("Number the positions by bins of a spacing");
    protected final JTextField spacingXField = new JTextField();
    protected final JTextField spacingYField = new JTextField();
    protected final JCheckBox intervalBox = new JCheckBox("Place the traces at intervals, not at their headers' positions");
    protected final JTextField intervalXField = new JTextField();
    protected final JTextField intervalYField = new JTextField();
    /**
     * A single space rather than empty text keeps the label one line high, so the page does not
     * jump when a message appears.
     */
    protected final JLabel statusLabel = new JLabel(" ");

    public GeometryReader(AppConfig config) {
        super(Orientation.Vertical, 3, null);
        this.config = config;
        FormRow form = addForm(3, null, 10);
        form.setRow(0, new JLabel("Project name"), nameField);
        form.setRow(1, new JLabel("Survey type"), typeBox);
        // The checkbox takes the label column and an empty label fills the field column, so the
        // row keeps the form's two-column shape.
        form.setRow(2, spacingBox, new JLabel());
        form.setRow(3, new JLabel("Spacing X"), spacingXField);
        form.setRow(4, new JLabel("Spacing Y"), spacingYField);
        form.setRow(5, intervalBox, new JLabel());
        form.setRow(6, new JLabel("Interval X (between traces)"), intervalXField);
        form.setRow(7, new JLabel("Interval Y (between files)"), intervalYField);
        LayoutUtil.apply(form, LayoutUtil.PREFERRED_SIZE, null, true);
        addComponent(statusLabel, 0);
    }

    @Override
    public void refresh() {
        // The survey type box is not set from the config here, so it keeps whatever it last
        // showed.
        nameField.setText(config.name);
        spacingBox.setSelected(config.useSpacing);
        spacingXField.setText(Double.toString(config.spacingX));
        spacingYField.setText(Double.toString(config.spacingY));
        intervalBox.setSelected(config.useInterval);
        intervalXField.setText(Double.toString(config.intervalX));
        intervalYField.setText(Double.toString(config.intervalY));
    }

    @Override
    public boolean checkInput() {
        String name = nameField.getText().trim();
        // A name equals its own File name only when it has no folder part: "survey1" passes, while
        // "data/survey1" yields "survey1" and fails.
        boolean valid = !name.isEmpty() && name.equals(new java.io.File(name).getName());
        statusLabel.setText(valid ? " " : "Enter a project name that is a plain file name.");
        return valid;
    }

    @Override
    public void saveSettings() {
        // Trimmed as in checkInput, so the stored name is the one that was checked.
        config.name = nameField.getText().trim();
        // The box holds only SurveyType constants, so the cast holds; the config keeps the type's
        // name rather than the constant.
        config.typeName = ((SurveyType) typeBox.getSelectedItem()).typeName();
        config.useSpacing = spacingBox.isSelected();
        // The checkboxes and their values are saved independently, so a spacing or interval is
        // kept even while its box is unchecked.
        config.spacingX = FieldParser.parseDouble(spacingXField, config.spacingX, 0.001, 1e6);
        config.spacingY = FieldParser.parseDouble(spacingYField, config.spacingY, 0.001, 1e6);
        config.useInterval = intervalBox.isSelected();
        config.intervalX = FieldParser.parseDouble(intervalXField, config.intervalX, 0.001, 1e6);
        config.intervalY = FieldParser.parseDouble(intervalYField, config.intervalY, 0.001, 1e6);
    }
}
