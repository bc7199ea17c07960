import javax.swing.JTextField;

/**
 * Four fields that edit where a header field stands and how it is read: its byte
 * position, its type, its scale and its digits.
 */
public class ParamField {

    public final JTextField first = new JTextField(5);
    public final JTextField second = new JTextField(5);
    public final JTextField third = new JTextField(5);
    public final JTextField fourth = new JTextField(5);
    protected final Object owner;
    protected FixedRecord record;

    public ParamField(Object owner) {
        this.owner = owner;
    }

    public void load(FixedRecord record) {
        this.record = record;
        first.setText(record == null ? "" : Integer.toString(record.offset));
        second.setText(record == null ? "" : record.dataType.Description);
        third.setText(record == null ? "" : Double.toString(record.scale));
        fourth.setText(record == null ? "" : Integer.toString(record.digits));
    }

    /** Writes the fields' values back into the header field. */
    public void refresh() {
        if (record == null) {
            return;
        }
        record.offset = FieldParser.parseInt(first, record.offset, 1, 240);
        record.dataType = ColumnType.typeFromDescription(second.getText().trim());
        record.scale = FieldParser.parseDouble(third, record.scale, -1e9, 1e9);
        record.digits = FieldParser.parseInt(fourth, record.digits, 0, 20);
    }
}
