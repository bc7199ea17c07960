/**
 * The rows of a data table with the columns ({@link ColumnNames}) that a
 * {@link BaseBinding} reads: each trace's position, height, time and offset, and the rows
 * of its source and receiver in the project's geometry tables.
 */
public class DataSet {

    protected final DataTable2 table;
    protected final int x, y, z, t, offset, source, receiver;
    protected final Index sources;
    protected final Index receivers;
    protected final DataTable sourceTable;

    public DataSet(DataTable2 table) throws Exception {
        this.table = table;
        x = table.getColumnIndex(ColumnNames.X);
        y = table.getColumnIndex(ColumnNames.Y);
        z = table.getColumnIndex(ColumnNames.Z);
        t = table.getColumnIndex(ColumnNames.T);
        offset = table.getColumnIndex(ColumnNames.OFFSET);
        source = table.getColumnIndex(ColumnNames.SOURCE);
        receiver = table.getColumnIndex(ColumnNames.RECEIVER);
        AppContext context = AppContext.getInstance();
        boolean geometry = context.isAvailable(Project.PRIMARY) && context.isAvailable(Project.SECONDARY);
        sources = geometry ? context.getPrimaryIndex() : new Index();
        receivers = geometry ? context.getSecondaryIndex() : new Index();
        sourceTable = geometry ? context.getPrimaryTable() : null;
    }

    /** The row's value in the column, 0 without the column. */
    protected double value(int row, int column) throws Exception {
        return column < 0 ? 0 : table.getDouble(row, column);
    }

    /** The row of the index that the row's key in the column maps to, -1 without one. */
    protected int find(Index index, int row, int column) throws Exception {
        int key = (int) value(row, column);
        return column >= 0 && index.contains(key) ? index.get(key) : -1;
    }
}
