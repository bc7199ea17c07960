/** The shots of a project, a row each, read from a geometry table. */
public class ShotTable {

    protected final DataTable table;

    public ShotTable(DataTable table) {
        this.table = table;
    }

    public int count() {
        return table.getRowCount();
    }

    public int findColumn(String name) throws Exception {
        return table.getColumnIndex(name);
    }

    public int valueAt(int row, int column) throws Exception {
        return table.getInt(row, column);
    }
}
