/** Works on a gather's geometry: the offset of each record from its positions, and the columns a semblance analysis needs. */
public class GatherUtils {

    public static final String GROUP = "gather", OFFSET = "offset";

    /**
     * Works out each record's offset, the distance from its source to its receiver, into
     * the gather's offset column; false when the gather lacks the positions.
     */
    public static boolean refresh(AudioTrackList gather) {
        FieldSchema schema = gather.getSchema();
        int sx = schema.indexOf(FieldSchema.TRACE, "sourceX"), sy = schema.indexOf(FieldSchema.TRACE, "sourceY");
        int gx = schema.indexOf(FieldSchema.TRACE, "groupX"), gy = schema.indexOf(FieldSchema.TRACE, "groupY");
        if (sx < 0 || sy < 0 || gx < 0 || gy < 0) {
            return false;
        }
        int offset = schema.addColumn(GROUP, OFFSET, ColumnType.Double);
        for (int i = 0; i < gather.size(); i++) {
            ValueWriter v = gather.get(i).values;
            v.setDouble(offset, Math.hypot(v.getDouble(gx) - v.getDouble(sx), v.getDouble(gy) - v.getDouble(sy)));
        }
        return true;
    }

    /** The column of the offsets {@link #refresh} works out, or -1. */
    public static int localOffsetIndex(AudioTrackList gather) {
        return gather.getSchema().indexOf(GROUP, OFFSET);
    }

    /** The column of the offsets the trace headers give, or -1. */
    public static int globalOffsetIndex(AudioTrackList gather) {
        return gather.getSchema().indexOf(FieldSchema.TRACE, "offset");
    }

    /** Marks the gather loaded, once its records are in. */
    public static void finish(AudioTrackList gather) {
        gather.setLoaded(true);
    }

    /** Adds the column of that name to which the program's analyzer then writes the records' semblance over the window (ms). */
    public static void prepare(AudioTrackList gather, String name, float window) {
        SemblanceAnalyzer analyzer = MainApp.getInstance().getAnalyzer();
        analyzer.column = gather.getSchema().addColumn(SemblanceAnalyzer.GROUP, name, ColumnType.Double);
        analyzer.window = window;
    }

    /** Works out the gather's offsets ({@link #refresh}) before the time corrections read them. */
    public static void gather(AudioTrackList gather) {
        refresh(gather);
    }
}
