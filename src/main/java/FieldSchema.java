/*
 * Keeps the columns of a gather's records as fields grouped by name, in insertion order. Each
 * FixedRecord holds its index into the records' values, its types, its header offset, its scale
 * and whether it is visible. define appends a field with the next index. addColumn and its aliases
 * find a field or define one, so callers get a lasting index. finish renumbers every field in
 * group order after editing. serialize writes one line per field, and loadFrom rebuilds the schema
 * from such lines.
 */
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The columns of a gather's records, by group and name: for each, its index in the
 * records' values, its type and, for a header field, where it stands in the trace header.
 */
public class FieldSchema {

    public static final String TRACE = "trace";

    /**
     * Both levels keep insertion order, which sets the column numbering in finish and the line
     * order in serialize.
     */
    protected final LinkedHashMap<String, LinkedHashMap<String, FixedRecord>> groups =
            new LinkedHashMap<String, LinkedHashMap<String, FixedRecord>>();

    /** Starts again from the standard SEG-Y trace header fields. */
    public void initialize() {
        groups.clear();
        // Each name pairs with the offset at the same position: its first byte in the standard
        // 240-byte trace header, counted from 1.
        String[] names = { "trace", "record", "channel", "cdp", "offset", "sourceX", "sourceY", "groupX", "groupY",
                "samples", "interval" };
        int[] offsets = { 1, 9, 13, 21, 37, 73, 77, 81, 85, 115, 117 };
        for (int i = 0; i < names.length; i++) {
            // The first nine fields are stored as Int and the last two (samples, interval) as
            // Short, and all are read as Int values.
            define(TRACE, names[i], i < 9 ? ColumnType.Int : ColumnType.Short, ColumnType.Int, offsets[i],
                    FieldFlag.None, 0);
        }
    }

    public FixedRecord define(String group, String name, ColumnType dataType, ColumnType valueType, int offset,
            FieldFlag compression, int digits) {
        LinkedHashMap<String, FixedRecord> fields = groups.computeIfAbsent(group, g -> new LinkedHashMap<>());
        FixedRecord record = new FixedRecord();
        // A new field takes the count of existing fields in all groups, so it gets the next
        // column: after initialize's 11 fields that is 11.
        record.index = size();
        record.name = name;
        record.dataType = dataType;
        record.storedType = dataType;
        record.valueType = valueType;
        record.offset = offset;
        record.compression = compression;
        record.digits = digits;
        // Scale starts at 1.0; loadFrom overwrites it with the stored value.
        record.scale = 1.0;
        fields.put(name, record);
        return record;
    }

    public FixedRecord find(String group, String name) {
        Map<String, FixedRecord> fields = groups.get(group);
        return fields == null ? null : fields.get(name);
    }

    public FixedRecord get(String group, String name) {
        return find(group, name);
    }

    public boolean has(String group, String name) {
        return find(group, name) != null;
    }

    /** The number of fields (columns) in all groups. */
    public int size() {
        int size = 0;
        for (LinkedHashMap<String, FixedRecord> fields : groups.values()) {
            size += fields.size();
        }
        return size;
    }

    /** Numbers the fields in their order, once the editing is done. */
    public void finish() {
        int index = 0;
        for (LinkedHashMap<String, FixedRecord> fields : groups.values()) {
            for (FixedRecord record : fields.values()) {
                record.index = index++;
            }
        }
    }

    /** Adds a column for values of the type, or finds it; returns its index in the records' values. */
    public int addColumn(String group, String name, ColumnType type) {
        FixedRecord record = find(group, name);
        // An existing field returns its index even if its type differs from the one asked; a new
        // one gets offset 0 and no packing.
        return record != null ? record.index : define(group, name, type, type, 0, FieldFlag.None, 0).index;
    }

    public int columnIndex(String group, String name, ColumnType type) {
        return addColumn(group, name, type);
    }

    public int ensureColumn(String group, String name, ColumnType type) {
        return addColumn(group, name, type);
    }

    public boolean hasColumn(String group, String name) {
        return has(group, name);
    }

    public boolean matches(String group, String name) {
        return has(group, name);
    }

    public int add(String group, String name, ColumnType type) {
        return addColumn(group, name, type);
    }

    public ColumnType getColumnType(String group, String name) {
        FixedRecord record = find(group, name);
        return record == null ? null : record.dataType;
    }

    /** The column's index in the records' values, or -1. */
    public int getColumnIndex(String group, String name) {
        FixedRecord record = find(group, name);
        return record == null ? -1 : record.index;
    }

    public int indexOf(String group, String name) {
        return getColumnIndex(group, name);
    }

    /** One line per field: group, name, offset, data type, value type, scale, visible. */
    public String serialize() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, LinkedHashMap<String, FixedRecord>> group : groups.entrySet()) {
            for (FixedRecord r : group.getValue().values()) {
                // Types are written by their Description, which loadFrom turns back with
                // typeFromDescription; packing and digits are not written.
                text.append(group.getKey()).append(';').append(r.name).append(';').append(r.offset).append(';')
                        .append(r.dataType.Description).append(';').append(r.valueType.Description).append(';')
                        .append(r.scale).append(';').append(r.visible).append('\n');
            }
        }
        return text.toString();
    }

    public boolean contains(String group, String name) {
        return has(group, name);
    }

    public int findColumn(String group, String name) {
        return getColumnIndex(group, name);
    }

    public ColumnType getType(String group, String name) {
        return getColumnType(group, name);
    }

    /** Starts again from the fields that the file holds, one a line as {@link #serialize} writes them. */
    public void loadFrom(String path) throws Exception {
        // Clearing first makes the file replace the whole schema, including the fields from
        // initialize.
        groups.clear();
        for (String line : Files.readAllLines(Paths.get(path))) {
            // The -1 limit keeps trailing empty fields, so the count is exact; lines that don't
            // split into seven parts are skipped.
            String[] f = line.split(";", -1);
            if (f.length == 7) {
                // Indices follow file order through define, and packing and digits fall back to
                // none and 0. A non-number offset or scale throws NumberFormatException.
                FixedRecord r = define(f[0], f[1], ColumnType.typeFromDescription(f[3]),
                        ColumnType.typeFromDescription(f[4]), Integer.parseInt(f[2]), FieldFlag.None, 0);
                r.scale = Double.parseDouble(f[5]);
                // Any text other than "true" (ignoring case) reads as false.
                r.visible = Boolean.parseBoolean(f[6]);
            }
        }
    }

    public void parse(String path) throws Exception {
        loadFrom(path);
    }

    public FixedRecord add(String group, String name, ColumnType dataType, ColumnType valueType, int offset,
            FieldFlag compression, int digits) {
        return define(group, name, dataType, valueType, offset, compression, digits);
    }

    public FixedRecord addField(String group, String name, ColumnType dataType, ColumnType valueType, int offset,
            FieldFlag compression, int digits) {
        return define(group, name, dataType, valueType, offset, compression, digits);
    }

    public int indexOf(String group, String name, ColumnType type) {
        return addColumn(group, name, type);
    }

    public int columnIndex(String group, String name) {
        return getColumnIndex(group, name);
    }
}
