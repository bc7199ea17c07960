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

    public int getCount() {
        return getRowCount();
    }

    public FieldSchema getHeader() {
        return schema;
    }

    public FieldSchema getColumns() {
        return schema;
    }

    public Record getRow(int index) {
        return getRecord(index);
    }

    protected final SeriesRegistry legend = new SeriesRegistry();

    /** The legend: a style for each series of the records' values. */
    public SeriesRegistry getLegend() {
        return legend;
    }

    protected boolean loaded;
    protected final String[] titles = new String[4];

    public void setLoaded(boolean value) {
        loaded = value;
    }

    /** Sets the four titles shown with the gather, from the first given. */
    public void setTitles(int first, String a, String b, String c, String d) {
        String[] given = { a, b, c, d };
        for (int i = 0; first + i < titles.length; i++) {
            titles[first + i] = given[i];
        }
    }
}
