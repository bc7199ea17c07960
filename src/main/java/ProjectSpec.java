import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * What to import into a new project: the parameters work directory ("workDir"), project
 * name ("name") and files ("files"), with the reading options of the import wizards.
 */
public class ProjectSpec {

    public static final String WORK_DIR = "workDir";
    public static final String NAME = "name";
    public static final String FILES = "files";

    public HashMap<String, Object> params = new HashMap<String, Object>();
    public FieldSchema schema;
    public int traceOption;
    public int sampleOption;
    public boolean useLimit;
    public float limit;
    public int limitMode;
    public int sortOption;
    public int orderOption;
    public int groupOption;
    public boolean useSpacing;
    public double spacingX;
    public double spacingY;
    public boolean useInterval;
    public double intervalX;
    public double intervalY;
    public int scaleOption;
    public int shiftOption;
    public int filterOption;
    public int displayOption;

    protected Object param(String key) {
        Object value = params.get(key);
        if (value == null) {
            throw new IllegalStateException("The import stops: it has no parameter \"" + key + "\".");
        }
        return value;
    }

    /**
     * Creates the project folder under the work directory, copies the files into it (a file
     * whose name is taken there gets a number in front) and writes its data table, whole, as
     * the project may be open already: a row for each trace of every file (at most limit in
     * all, where a limit is set), holding
     * the file, the trace's index in it, a column per field of the schema (the standard
     * trace header fields when there is none) read from its header, and its position x, y:
     * the midpoint of source and group, or with intervals set the trace's index times
     * intervalX and the file's times intervalY; with a spacing set, the number of its bin.
     */
    public File run() throws Exception {
        File folder = new File((String) param(WORK_DIR), (String) param(NAME));
        List<?> files = (List<?>) param(FILES);
        folder.mkdirs();
        FieldSchema fields = schema;
        if (fields == null) {
            fields = new FieldSchema();
            fields.initialize();
        }
        DataTableImpl table = new DataTableImpl(Project.DATA);
        int file = table.addColumn(ColumnNames.FILE, ColumnType.Text);
        int index = table.addColumn(ColumnNames.INDEX, ColumnType.Int);
        int x = table.addColumn(ColumnNames.X, ColumnType.Double);
        int y = table.addColumn(ColumnNames.Y, ColumnType.Double);
        for (int f = 0; f < files.size(); f++) {
            File source = new File(files.get(f).toString());
            File target = new File(folder, source.getName());
            for (int n = 2; target.exists(); n++) {
                target = new File(folder, n + "_" + source.getName());
            }
            Files.copy(source.toPath(), target.toPath());
            DataSource data = new DataSource();
            data.load(target.getPath());
            data.setSchema(fields);
            int count = data.isValid() ? data.getTraceCount() : 0;
            count = useLimit ? Math.max(0, Math.min(count, (int) limit - table.getRowCount())) : count;
            AudioTrackList traces = new AudioTrackList();
            if (count > 0) {
                data.readRows(traces, java.util.stream.IntStream.range(0, count).toArray(), count, true, false);
            }
            FieldSchema read = traces.getSchema();
            for (int i = 0; i < traces.size(); i++) {
                Record trace = traces.get(i);
                int row = table.addRow();
                table.setText(row, file, target.getName());
                table.setInt(row, index, i);
                for (LinkedHashMap<String, FixedRecord> group : read.groups.values()) {
                    for (FixedRecord field : group.values()) {
                        table.setDouble(row, table.addColumn(field.name, field.valueType),
                                trace.getValues().getDouble(field.index));
                    }
                }
                double px = useInterval ? i * intervalX
                        : (value(trace, read, "sourceX") + value(trace, read, "groupX")) / 2;
                double py = useInterval ? f * intervalY
                        : (value(trace, read, "sourceY") + value(trace, read, "groupY")) / 2;
                table.setDouble(row, x, useSpacing ? Math.round(px / spacingX) : px);
                table.setDouble(row, y, useSpacing ? Math.round(py / spacingY) : py);
            }
        }
        File written = new File(folder, Project.DATA + ".part");
        table.saveFile(written.getPath());
        Files.move(written.toPath(), new File(DataTableImpl.path(folder.getPath() + File.separator, Project.DATA)).toPath(),
                StandardCopyOption.ATOMIC_MOVE);
        return folder;
    }

    /** The value of the trace header field of that name, or 0 where the schema has none. */
    protected static double value(Record trace, FieldSchema read, String name) {
        int column = read.getColumnIndex(FieldSchema.TRACE, name);
        return column < 0 ? 0 : trace.getValues().getDouble(column);
    }
}
