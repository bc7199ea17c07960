/*
 * Six text fields edit one FixedRecord. load copies its offset, data type, value type, scale,
 * description and name into them, or blanks them all for null. refresh parses them back into that
 * same record. minField and maxField hold the data and value type descriptions, and stepField
 * holds the scale.
 */
import javax.swing.JTextField;

/** A labelled row of fields that edits one header field's description in full. */
public class ParamRow {

    public final String label;
    public final JTextField valueField = new JTextField(5);
    public final JTextField minField = new JTextField(5);
    public final JTextField maxField = new JTextField(5);
    public final JTextField stepField = new JTextField(5);
    public final JTextField unitField = new JTextField(8);
    public final JTextField tagField = new JTextField(8);
    protected final Object owner;
    protected FixedRecord record;

    public ParamRow(Object owner, String label) {
        this.owner = owner;
        this.label = label;
    }

    public void load(FixedRecord record) {
        this.record = record;
        valueField.setText(record == null ? "" : Integer.toString(record.offset));
        minField.setText(record == null ? "" : record.dataType.Description);
        maxField.setText(record == null ? "" : record.valueType.Description);
        stepField.setText(record == null ? "" : Double.toString(record.scale));
        unitField.setText(record == null ? "" : record.description);
        tagField.setText(record == null ? "" : record.name);
    }

    /** Writes the fields' values back into the header field. */
    public void refresh() {
        // Before any load, or after loading null, refresh changes nothing.
        if (record == null) {
            return;
        }
        // Each number is parsed with the record's current value and bounds: 1 to 240 for the
        // offset, -1e9 to 1e9 for the scale.
        record.offset = FieldParser.parseInt(valueField, record.offset, 1, 240);
        record.dataType = ColumnType.typeFromDescription(minField.getText().trim());
        record.valueType = ColumnType.typeFromDescription(maxField.getText().trim());
        record.scale = FieldParser.parseDouble(stepField, record.scale, -1e9, 1e9);
        // Description and name are stored exactly as typed, untrimmed, unlike the two type
        // descriptions.
        record.description = unitField.getText();
        record.name = tagField.getText();
    }
}
