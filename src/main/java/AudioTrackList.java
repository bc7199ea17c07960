import java.util.ArrayList;

/** A gather: a list of records whose attribute columns its schema names by group and name. */
public class AudioTrackList {

    protected final ArrayList<Record> records = new ArrayList<Record>();
    protected FieldSchema schema = new FieldSchema();

    public FieldSchema getSchema() {
        return schema;
    }

    /** Adds an empty record at the end. */
    public Record addRow() {
        Record record = new Record();
        records.add(record);
        return record;
    }

    public Record getRecord(int index) {
        return records.get(index);
    }

    public int getRowCount() {
        return records.size();
    }
}
