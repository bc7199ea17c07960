/*
 * Edits the surface settings of a TravelTimeCalculator as one wizard page: refresh copies the
 * model's fields into the form, and saveSettings parses the form back into the same fields. The
 * combo box lists the SurfaceMode descriptions in declaration order, so both methods convert
 * between the selected index and the enum by ordinal. In this class only saveSettings changes the
 * model, so edits are lost unless it is called when the user is done.
 */
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** Wizard page of the travel-time conversion: where the travel times start (see {@link SurfaceMode}). */
public class SurfaceStep extends BoxPanel implements Configurable2 {

    protected final TravelTimeCalculator model;
    protected final JComboBox<String> modeCombo = new JComboBox<String>();
    protected final JTextField elevationField = new JTextField();
    protected final JTextField depthField = new JTextField();
    protected final JTextField layerField = new JTextField();
    protected final JCheckBox rangeBox = new JCheckBox("Clip and shift the layer top");
    protected final JTextField layerTopField = new JTextField();
    protected final JTextField layerOffsetField = new JTextField();
    protected final JTextField surfaceTopField = new JTextField();
    protected final JTextField surfaceBottomField = new JTextField();

    public SurfaceStep(TravelTimeCalculator model) {
        super(Orientation.Vertical, 5, null);
        this.model = model;
        // Adding the items in values() order keeps index i equal to the ordinal of mode i. Adding
        // the first item also selects it, so the selected index is not -1 even before refresh.
        for (SurfaceMode mode : SurfaceMode.values()) {
            modeCombo.addItem(mode.Description);
        }
        FormRow form = addForm(0, null, 0);
        int row = 0;
        form.setRow(row++, new JLabel("Start at"), modeCombo);
        form.setRow(row++, new JLabel("Fixed elevation"), elevationField);
        form.setRow(row++, new JLabel("Fixed depth"), depthField);
        form.setRow(row++, new JLabel("Layer"), layerField);
        form.setRow(row++, new JLabel(""), rangeBox);
        form.setRow(row++, new JLabel("Layer top at most"), layerTopField);
        form.setRow(row++, new JLabel("Layer top shifted down by"), layerOffsetField);
        form.setRow(row++, new JLabel("Surface at most"), surfaceTopField);
        form.setRow(row++, new JLabel("Surface shifted down by"), surfaceBottomField);
    }

    @Override
    public void refresh() {
        modeCombo.setSelectedIndex(model.surfaceMode.ordinal());
        elevationField.setText(Double.toString(model.fixedElevation));
        depthField.setText(Double.toString(model.fixedDepth));
        layerField.setText(Integer.toString(model.layerIndex));
        rangeBox.setSelected(model.hasLayerRange);
        layerTopField.setText(Double.toString(model.layerTopElevation));
        layerOffsetField.setText(Double.toString(model.layerOffset));
        surfaceTopField.setText(Double.toString(model.surfaceTop));
        surfaceBottomField.setText(Double.toString(model.surfaceBottom));
    }

    @Override
    public void saveSettings() {
        // Reverses the ordinal mapping of refresh; reordering the combo items without reordering
        // the enum constants would store the wrong mode.
        model.surfaceMode = SurfaceMode.values()[modeCombo.getSelectedIndex()];
        model.fixedElevation = FieldParser.parseDouble(elevationField, 0, -999999, 999999);
        model.fixedDepth = FieldParser.parseDouble(depthField, 0, -999999, 999999);
        // The layer index is passed the bounds 0 and 19, while the other numbers are passed plus
        // and minus 999999.
        model.layerIndex = FieldParser.parseInt(layerField, 0, 0, 19);
        model.hasLayerRange = rangeBox.isSelected();
        // The layer top and the two surface fields are parsed with 2000, 2000 and 1000 where the
        // other fields pass 0.
        model.layerTopElevation = FieldParser.parseDouble(layerTopField, 2000, -999999, 999999);
        model.layerOffset = FieldParser.parseDouble(layerOffsetField, 0, -999999, 999999);
        model.surfaceTop = FieldParser.parseDouble(surfaceTopField, 2000, -999999, 999999);
        model.surfaceBottom = FieldParser.parseDouble(surfaceBottomField, 1000, -999999, 999999);
    }
}
