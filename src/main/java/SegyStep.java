/*
 * Reads how the SEG-Y files are to be decoded: a sample format and four integer options. Its
 * DataSource is shared with the RecordListPanel below the form, so the first file loaded by
 * refresh is also what that panel shows. refresh also takes the format that the file reports as
 * the initial choice. saveSettings copies the chosen format's name and the four parsed fields into
 * the AppConfig for later steps.
 */
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Wizard page: how the SEG-Y files are read (sample format and trace, sample, scale and
 * shift options), with the text header of the first file.
 */
public class SegyStep extends BoxPanel implements Configurable2 {

    protected final AppConfig config;
    protected final DataSource source = new DataSource();
    protected final JComboBox<DataFormat> formatBox = new JComboBox<DataFormat>(DataFormat.values());
    protected final JTextField traceField = new JTextField("0");
    protected final JTextField sampleField = new JTextField("0");
    protected final JTextField scaleField = new JTextField("0");
    protected final JTextField shiftField = new JTextField("0");

    public SegyStep(AppConfig config) {
        super(Orientation.Vertical, 3, null);
        this.config = config;
        FormRow form = addForm(3, null, 10);
        form.setRow(0, new JLabel("Sample format"), formatBox);
        form.setRow(1, new JLabel("Trace option"), traceField);
        form.setRow(2, new JLabel("Sample option"), sampleField);
        form.setRow(3, new JLabel("Scale option"), scaleField);
        form.setRow(4, new JLabel("Shift option"), shiftField);
        LayoutUtil.apply(form, LayoutUtil.PREFERRED_SIZE, null, true);
        // This is the same source that refresh loads into, not a copy.
        addComponent(new RecordListPanel(source), 0);
    }

    /** Reads the first file, shows its text header and takes its sample format. */
    @Override
    public void refresh() {
        if (config.files.isEmpty()) {
            // With no files chosen, the source, the panel and the form keep whatever they held
            // before.
            return;
        }
        source.load(config.files.get(0));
        // When the file reports no format, the user's current choice is left in place.
        if (source.getFormat() != null) {
            formatBox.setSelectedItem(source.getFormat());
        }
    }

    @Override
    public void saveSettings() {
        // The box is filled from DataFormat.values(), so the cast applies to the chosen constant.
        // The config stores its formatName rather than the constant.
        config.formatName = ((DataFormat) formatBox.getSelectedItem()).formatName();
        // Each option is parsed by FieldParser with the same arguments 0, 0 and 99.
        config.traceOption = FieldParser.parseInt(traceField, 0, 0, 99);
        config.sampleOption = FieldParser.parseInt(sampleField, 0, 0, 99);
        config.scaleOption = FieldParser.parseInt(scaleField, 0, 0, 99);
        config.shiftOption = FieldParser.parseInt(shiftField, 0, 0, 99);
    }
}
