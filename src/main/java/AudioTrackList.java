import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A gather: a list of records whose attribute columns its schema names by group and
 * name, each record with its samples at the gather's sample interval (microseconds).
 */
public class AudioTrackList {

    protected final ArrayList<Record> records = new ArrayList<Record>();
    protected FieldSchema schema = new FieldSchema();
    public int sampleInterval;

    public FieldSchema getSchema() {
        return schema;
    }

    public FieldSchema getColumns() {
        return schema;
    }

    public FieldSchema schema() {
        return schema;
    }

    /** Adds an empty record at the end. */
    public Record addRow() {
        Record record = new Record();
        record.gather = this;
        records.add(record);
        return record;
    }

    public Record getRecord(int index) {
        return records.get(index);
    }

    public Record get(int index) {
        return getRecord(index);
    }

    public Record getTrace(int index) {
        return getRecord(index);
    }

    public Record getChannel(int index) {
        return getRecord(index);
    }

    public Record getEntry(int index) {
        return getRecord(index);
    }

    public Record newEntry() {
        return addRow();
    }

    public int getEntryCount() {
        return getRowCount();
    }

    public int getRowCount() {
        return records.size();
    }

    public int size() {
        return getRowCount();
    }

    public int getSize() {
        return getRowCount();
    }

    public int getCount() {
        return getRowCount();
    }

    public int getRecordCount() {
        return getRowCount();
    }

    public int getTraceCount() {
        return getRowCount();
    }

    public int getChannelCount() {
        return getRowCount();
    }

    /** What the gather holds: its columns. */
    public FieldSchema getMetadata() {
        return schema;
    }

    /** Drops the records, and with all the columns too. */
    public void reset(boolean all) {
        records.clear();
        if (all) {
            schema = new FieldSchema();
        }
    }

    public void clear(boolean all) {
        reset(all);
    }

    /** Makes the other gather a copy of this one. */
    public void copyTo(AudioTrackList other) {
        other.reset(true);
        other.schema = schema;
        other.sampleInterval = sampleInterval;
        other.angles = angles;
        for (Record record : records) {
            Record copy = other.addRow();
            copy.values.values = record.values.values.clone();
            copy.samples = record.samples.clone();
            copy.start = record.start;
            copy.step = record.step;
            copy.selected = record.selected;
            copy.flagged = record.flagged;
            copy.marked = record.marked;
            copy.dead = record.dead;
            copy.muted = record.muted;
            copy.killed = record.killed;
        }
    }

    /** Numbers the columns in the schema's order, once columns have been added, and moves the values along. */
    public void prepare() {
        ArrayList<FixedRecord> fields = new ArrayList<FixedRecord>();
        for (LinkedHashMap<String, FixedRecord> group : schema.groups.values()) {
            fields.addAll(group.values());
        }
        int[] old = new int[fields.size()];
        for (int i = 0; i < old.length; i++) {
            old[i] = fields.get(i).index;
        }
        schema.finish();
        for (Record record : records) {
            double[] values = new double[old.length];
            for (int i = 0; i < old.length; i++) {
                values[i] = record.values.getDouble(old[i]);
            }
            record.values.values = values;
        }
        findLayerColumns();
    }

    /**
     * The columns of each layer's terms of the layered time corrections ({@link CostAdjuster}),
     * by layer: the column named after the term and the layer (scale1, ...) in any group, or -1.
     */
    public final int[] firstReferenceColumns = new int[20], secondReferenceColumns = new int[20],
            offsetColumns = new int[20], averageColumns = new int[20], scaleColumns = new int[20],
            firstPhaseColumns = new int[20], firstAmplitudeColumns = new int[20], secondPhaseColumns = new int[20],
            secondAmplitudeColumns = new int[20];

    protected void findLayerColumns() {
        int[][] columns = { firstReferenceColumns, secondReferenceColumns, offsetColumns, averageColumns, scaleColumns,
                firstPhaseColumns, firstAmplitudeColumns, secondPhaseColumns, secondAmplitudeColumns };
        String[] terms = { "firstReference", "secondReference", "offset", "average", "scale", "firstPhase",
                "firstAmplitude", "secondPhase", "secondAmplitude" };
        for (int t = 0; t < terms.length; t++) {
            for (int layer = 0; layer < columns[t].length; layer++) {
                columns[t][layer] = column(terms[t] + layer);
            }
        }
    }

    /** Numbers the records from the first on (0, 1, ...) in the column, which it adds when missing. */
    public void mark(int first, String group, String name) {
        int column = schema.addColumn(group, name, ColumnType.Int);
        for (int i = first; i < records.size(); i++) {
            records.get(i).values.setInt(column, i - first);
        }
    }

    /** Scales the column's values linearly so that they run from min to max. */
    public void scale(String group, String name, double min, double max) {
        int column = schema.getColumnIndex(group, name);
        double low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
        for (Record record : records) {
            low = Math.min(low, record.values.getDouble(column));
            high = Math.max(high, record.values.getDouble(column));
        }
        if (column < 0 || high <= low) {
            return;
        }
        for (Record record : records) {
            record.values.setDouble(column, min + (record.values.getDouble(column) - low) * (max - min) / (high - low));
        }
    }

    /** The columns, each as its group and name. */
    public ArrayList<String[]> getItems() {
        ArrayList<String[]> items = new ArrayList<String[]>();
        for (String group : schema.groups.keySet()) {
            for (String name : schema.groups.get(group).keySet()) {
                items.add(new String[] { group, name });
            }
        }
        return items;
    }

    /** The index of the first column of that name in any group, or -1. */
    protected int column(String name) {
        for (String[] item : getItems()) {
            if (item[1].equals(name)) {
                return schema.getColumnIndex(item[0], name);
            }
        }
        return -1;
    }

    /** Selects, from the first record on, the records whose column of that name holds the value. */
    public void applyShots(int first, String value, String name) {
        applyShotsAndReceivers(first, value, name, null, null);
    }

    /** Selects, from the first record on, the records that hold both values in the columns of those names. */
    public void applyShotsAndReceivers(int first, String shot, String shotName, String receiver, String receiverName) {
        int shotColumn = column(shotName);
        int receiverColumn = receiverName == null ? -1 : column(receiverName);
        for (int i = first; i < records.size(); i++) {
            ValueWriter v = records.get(i).values;
            records.get(i).selected = shotColumn >= 0 && v.getDouble(shotColumn) == Double.parseDouble(shot)
                    && (receiverName == null || receiverColumn >= 0
                            && v.getDouble(receiverColumn) == Double.parseDouble(receiver));
        }
    }

    public FieldSchema getHeader() {
        return schema;
    }

    public Record getRow(int index) {
        return getRecord(index);
    }

    protected final MarkerShapeQueue legend = new MarkerShapeQueue();

    /** The legend: a style for each series of the records' values. */
    public SeriesRegistry getLegend() {
        return legend;
    }

    public MarkerShapeQueue getMarkerSets() {
        return legend;
    }

    protected boolean loaded;
    protected boolean modified;

    public void setModified(boolean value) {
        modified = value;
    }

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

    /** The gather's titles. */
    public String[] getInfo() {
        return titles.clone();
    }

    /** The selection of the gather's records. */
    public class State {
        /** Selects none of the records. */
        public void reset() {
            for (Record record : records) {
                record.selected = false;
            }
        }
    }

    public State getState() {
        return new State();
    }

    /**
     * Sorts the records from the first on by the values of the first column, then of the
     * second (each by group and name); a column the gather lacks leaves the order.
     */
    public void sortBy(int first, String group, String name, String group2, String name2) {
        int a = schema.getColumnIndex(group, name), b = schema.getColumnIndex(group2, name2);
        records.subList(first, records.size()).sort((x, y) -> {
            int order = a < 0 ? 0 : Double.compare(x.values.getDouble(a), y.values.getDouble(a));
            return order != 0 || b < 0 ? order : Double.compare(x.values.getDouble(b), y.values.getDouble(b));
        });
    }

    /** The angles from which the 3-D view shows the gather. */
    public ViewAngles angles;

    public void setAngles(ViewAngles angles) {
        this.angles = angles;
    }

    /** The position that a picker found, how far and in what direction it lies from the start, and whether one was found. */
    public boolean picked;
    public double pickX, pickY, pickDistance, pickAngle;
    public Record addRecord() {
        return addRow();
    }

    public Record record() {
        return addRow();
    }

    public FieldSchema fields() {
        return schema;
    }

    public FieldSchema index() {
        return schema;
    }

    public void setActive(boolean value) {
        setLoaded(value);
    }

    /** The key under which the processing chain keeps what it made of the gather: the gather itself. */
    public Object getKey() {
        return this;
    }
}
