import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * The store of a project's tables: each table is a file in the project folder (see
 * {@link DataTableImpl}), loaded once and then shared. SQL text runs on copies of the
 * tables in an embedded database ({@link JdbcStore}).
 */
public class Project {

    public static final String DATA = "data";
    public static final String PRIMARY = "sources";
    public static final String SECONDARY = "receivers";
    /** The grid table: a row for each node of a grid, row by row, with its position (x, y) and grid values. */
    public static final String GRID = "grid";

    protected final String folder;
    protected final HashMap<String, DataTable2> tables = new HashMap<String, DataTable2>();
    protected JdbcStore store;

    public Project(String folder) {
        this.folder = folder;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name) || FileUtil.exists(DataTableImpl.path(folder, name));
    }

    /** The stored table of that name. */
    public DataTable2 getTable(String name) throws Exception {
        DataTable2 table = tables.get(name);
        if (table == null) {
            if (!hasTable(name)) {
                throw new Exception("The project has no table \"" + name + "\".");
            }
            table = DataTableImpl.load(folder, name);
            tables.put(name, table);
        }
        return table;
    }

    /** The data table. */
    public DataTable2 getTable() throws Exception {
        return getTable(DATA);
    }

    public ArrayList<String> getTableNames() {
        ArrayList<String> names = new ArrayList<String>();
        File[] files = new File(folder).listFiles((dir, name) -> name.endsWith(DataTableImpl.EXTENSION));
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            names.add(name.substring(0, name.length() - DataTableImpl.EXTENSION.length()));
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /** The catalogues: the project's tables. */
    public ArrayList<String> getCatalogNames() {
        return getTableNames();
    }

    public ArrayList<String> getItemNames() {
        return getTableNames();
    }

    public ArrayList<String> getColumnNames(String table) throws Exception {
        return getTable(table).getColumnNames();
    }

    public ArrayList<String> getValues(String table) throws Exception {
        return getColumnNames(table);
    }

    public ArrayList<String> findItems(String table) throws Exception {
        return getColumnNames(table);
    }

    public ArrayList<String> getNames(String table) throws Exception {
        return getColumnNames(table);
    }

    /** The names of the columns that both tables hold. */
    public ArrayList<String> findItemsForBoth(String first, String second) throws Exception {
        ArrayList<String> names = getColumnNames(first);
        names.retainAll(getColumnNames(second));
        return names;
    }

    /** Adds the column to the stored table and writes the table. */
    public void addColumn(String table, String name, ColumnType type) throws Exception {
        DataTable2 stored = getTable(table);
        stored.addColumn(name, type);
        stored.flush();
    }

    /** Runs the query on the project's tables; the result takes the given name. */
    public DataTable loadTable(String name, String sql, ColumnNames names) throws Exception {
        if (store == null) {
            store = new JdbcStore();
            store.open("jdbc:h2:mem:project" + System.identityHashCode(this) + ";DATABASE_TO_UPPER=FALSE;NON_KEYWORDS=OFFSET");
        }
        for (String table : getTableNames()) {
            store.putTable(getTable(table));
        }
        DataTable result = store.query(sql);
        result.setName(name);
        return result;
    }

    public DataTable query(String name, String sql, ColumnNames names) throws Exception {
        return loadTable(name, sql, names);
    }

    /**
     * Writes the column of a table that holds rows of the stored table of the same name
     * (each row's index value is its row there) into the stored table, and writes that.
     */
    public void storeColumn(DataTable table, String column) throws Exception {
        DataTable2 stored = getTable(table.getName());
        int from = table.getColumnIndex(column);
        int to = stored.addColumn(column, table.getColumnType(from));
        for (int row = 0; row < table.getRowCount(); row++) {
            stored.setText(table.getRowIndex(row), to, table.getText(row, from));
        }
        stored.flush();
    }

    public void save(DataTable table, String column) throws Exception {
        storeColumn(table, column);
    }

    /** Forgets the tables loaded, so that they are read again from their files. */
    public void refresh() {
        tables.clear();
    }

    public DataTable2 current() throws Exception {
        return getTable();
    }

    /** The grid table. */
    public DataTable2 getActive() throws Exception {
        return getTable(GRID);
    }

    protected final HashMap<String, LinkedHashSet<String>> labels = new HashMap<String, LinkedHashSet<String>>();

    /** Files the column under the label. */
    public void addLabel(String label, String column) {
        labels.computeIfAbsent(label, l -> new LinkedHashSet<String>()).add(column);
    }

    public void registerColumn(String table, String name, ColumnType type) throws Exception {
        addColumn(table, name, type);
    }

    public void updateColumn(DataTable table, String column) throws Exception {
        storeColumn(table, column);
    }

    /** Leaves a message of a change for the {@link Reporter}. */
    public void report(String message) {
        Reporter.getInstance().add(message);
    }
}
