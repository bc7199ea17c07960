import java.io.File;
import java.util.ArrayList;

/**
 * A dataset: the layered model of a project in the work directory, over the project's
 * primary and secondary geometry tables. Layer i (counted from 0) has the columns its
 * fields name ({@link #getColumnName}); the layers are those whose velocity column the
 * primary table holds. The dataset shows one column of the tables, its instance (at first
 * the surface's height), which the profiles sample. The names offered are the projects, the
 * current one first. The static flags are read by the scrambled control flow: the normal
 * path runs at false, and nothing sets them.
 */
public class DebugFlags extends TableSource {

    public static boolean debug;
    public static boolean debugMode;
    public static boolean enabled;
    public static boolean singleStep;

    protected final String name;
    protected final Project project;
    protected final ArrayList<Layer> layers = new ArrayList<Layer>();
    protected final ArrayList<ValueListener> listeners = new ArrayList<ValueListener>();
    protected String instanceName = ColumnNames.Z;
    protected String description = "";

    /** An empty dataset, of no project. */
    public DebugFlags() {
        name = "";
        project = null;
    }

    /** The dataset of the project of that name; that of the current project shares its tables. */
    public DebugFlags(String name) throws Exception {
        AppContext context = AppContext.getInstance();
        this.name = name;
        project = name.equals(context.getCurrentProject()) ? context.getProject()
                : new DataStore2(AppContext.getWorkDir() + name + File.separator);
        for (int i = 0; getPrimaryTable().hasColumn(getColumnName(i, FieldDef.Velocity)); i++) {
            layers.add(new Layer(this, i));
        }
    }

    /** The projects in the work directory. */
    public static ArrayList<String> listNames() {
        ArrayList<String> names = new ArrayList<String>();
        File[] folders = new File(AppContext.getWorkDir()).listFiles(File::isDirectory);
        for (File folder : folders == null ? new File[0] : folders) {
            names.add(folder.getName());
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /** The projects, the current one first. */
    public static ArrayList<String> getRecentFiles() {
        ArrayList<String> names = listNames();
        if (names.remove(AppContext.getInstance().getCurrentProject())) {
            names.add(0, AppContext.getInstance().getCurrentProject());
        }
        return names;
    }

    public static boolean exists(String name) {
        return name != null && Checks.exists(name, true, true);
    }

    public String getFileName() {
        return name;
    }

    public void addListener(ValueListener listener) {
        listeners.add(listener);
    }

    /** Closes the dataset: its listeners hear no more of it. */
    public void close() {
        listeners.clear();
    }

    /** Sets the column the dataset shows, and its description; the listeners reset their trees. */
    public void setInstanceInfo(String name, String description) {
        instanceName = name;
        this.description = description;
        changed();
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getDescription() {
        return description;
    }

    protected void changed() {
        for (ValueListener listener : new ArrayList<ValueListener>(listeners)) {
            listener.resetTree(this, instanceName);
        }
    }

    public int layerCount() {
        return layers.size();
    }

    public int getLayerCount() {
        return layerCount();
    }

    public Layer getLayer(int index) {
        return layers.get(index);
    }

    @Override
    public DataTable2 getPrimaryTable() throws Exception {
        return project == null ? null : project.getTable(Project.PRIMARY);
    }

    @Override
    public DataTable2 getSecondaryTable() throws Exception {
        return project == null ? null : project.getTable(Project.SECONDARY);
    }

    @Override
    public int getPrimaryCount() throws Exception {
        return getPrimaryTable().getRowCount();
    }

    @Override
    public int getSecondaryCount() throws Exception {
        return getSecondaryTable().getRowCount();
    }

    /** A layer's bottom is the next layer's top ({@link ColumnNames#layerColumn}); its velocity is its group's second column. */
    @Override
    public String getColumnName(int layer, FieldDef field) {
        return field == FieldDef.Elevation ? ColumnNames.layerColumn(layer + 1) : ColumnNames.secondaryName(layer + 1);
    }

    public String getLayerColumn(int layer, FieldDef field) {
        return getColumnName(layer, field);
    }

    /** The range of the surface's height. */
    public Taxis getReferenceAxis() {
        return new Taxis(this, ColumnNames.layerColumn(0));
    }

    /** The names of the columns both tables hold, which a map may show besides the layers' fields. */
    public ArrayList<String> getExtraNames() throws Exception {
        return project.findItemsForBoth(Project.PRIMARY, Project.SECONDARY);
    }

    /** The column of a layer's field of that key: the key names it. */
    public String resolve(int layer, String key) {
        return key;
    }

    /** The rows of the table of that name at their x and y, coloured by the column. */
    public MapLayer buildFeature(String table, String column) throws Exception {
        MapLayer layer = new MapLayer();
        layer.setData(project.getTable(table));
        layer.setFirstColumn(ColumnNames.X);
        layer.setSecondColumn(ColumnNames.Y);
        layer.setThirdColumn(column);
        layer.active = true;
        return layer;
    }

    /** Passes on the row picked in the primary table (else the secondary table). */
    public void markPicked(int row, Boolean primary) {
        if (primary) {
            EventBus.selectPrimary(this, row);
        } else {
            EventBus.selectSecondary(this, row);
        }
    }

    /** Sets the column that the settings choose for the value (see {@link FilterSettings}) in both tables, and writes them. */
    public void applyValue(FilterSettings filter, Layer layer, DualTableValue value, double newValue) throws Exception {
        String column = filter.getColumn(value.getKey());
        for (DataTable2 table : new DataTable2[] { getPrimaryTable(), getSecondaryTable() }) {
            if (table.hasColumn(column)) {
                table.fillColumn(table.getColumnIndex(column), newValue);
                table.flush();
            }
        }
        changed();
    }

    protected int column(DataTable table, String column) throws Exception {
        if (!table.hasColumn(column)) {
            throw new Exception("The table \"" + table.getName() + "\" has no column \"" + column + "\".");
        }
        return table.getColumnIndex(column);
    }

    /** Sets every row of the column in both tables to the value. */
    public void fillColumn(String column, double value) throws Exception {
        for (DataTable2 table : new DataTable2[] { getPrimaryTable(), getSecondaryTable() }) {
            table.fillColumn(column(table, column), value);
        }
    }

    /** Adds the amount to the column's values in both tables. */
    public void shiftColumn(String column, double amount) throws Exception {
        for (DataTable2 table : new DataTable2[] { getPrimaryTable(), getSecondaryTable() }) {
            int col = column(table, column);
            for (int row = 0; row < table.getRowCount(); row++) {
                table.setDouble(row, col, table.getDouble(row, col) + amount);
            }
        }
    }

    /** Keeps the column's values in both tables within [min, max]. */
    public void clipColumn(String column, double min, double max, ClipMode mode) throws Exception {
        for (DataTable2 table : new DataTable2[] { getPrimaryTable(), getSecondaryTable() }) {
            int col = column(table, column);
            for (int row = 0; row < table.getRowCount(); row++) {
                table.setDouble(row, col, Math.max(min, Math.min(max, table.getDouble(row, col))));
            }
        }
    }

    /** The mean of the column's values within [min, max] over both tables. */
    public double getColumnValue(String column, double min, double max) throws Exception {
        double sum = 0;
        int count = 0;
        for (DataTable2 table : new DataTable2[] { getPrimaryTable(), getSecondaryTable() }) {
            int col = column(table, column);
            for (int row = 0; row < table.getRowCount(); row++) {
                double value = table.getDouble(row, col);
                if (value >= min && value <= max) {
                    sum += value;
                    count++;
                }
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    /** What shows the tables once their columns changed. */
    public TableViewer getViewer() {
        return new TableViewer();
    }

    /** The value of the dataset's instance column at the row of either table nearest to the place (NaN without one). */
    public double valueAt(double x, double y) throws Exception {
        double value = Double.NaN;
        double best = Double.MAX_VALUE;
        for (DataTable2 table : new DataTable2[] { getPrimaryTable(), getSecondaryTable() }) {
            int cx = table == null ? -1 : table.getColumnIndex(ColumnNames.X);
            int cy = table == null ? -1 : table.getColumnIndex(ColumnNames.Y);
            int cv = table == null ? -1 : table.getColumnIndex(instanceName);
            for (int row = 0; cx >= 0 && cy >= 0 && cv >= 0 && row < table.getRowCount(); row++) {
                double d = Math.hypot(table.getDouble(row, cx) - x, table.getDouble(row, cy) - y);
                if (d < best) {
                    best = d;
                    value = table.getDouble(row, cv);
                }
            }
        }
        return value;
    }

    @Override
    public String toString() {
        return name + (instanceName == null || instanceName.isEmpty() ? "" : " (" + instanceName + ")");
    }
}
