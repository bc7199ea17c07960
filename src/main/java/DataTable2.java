import java.util.ArrayList;

/**
 * Another name of {@link DataTable}, which its concrete table {@link DataTableImpl}
 * extends, with the members its callers use under other names.
 */
public abstract class DataTable2 extends DataTable implements TraceTable, LookupTable {

    /** Writes the table back to the file it was loaded from. */
    public abstract void flush() throws Exception;

    /** The table's rows with the columns the row-by-row bindings read. */
    public DataSet getDataSet() throws Exception {
        return new DataSet(this);
    }

    public void setInt(long row, int col, int value) throws Exception {
        setInt((int) row, col, value);
    }

    public void setFloat(long row, int col, float value) throws Exception {
        setFloat((int) row, col, value);
    }

    public Object getCell(int row, int col) throws Exception {
        return getText(row, col);
    }

    public ColumnType columnType(int col) throws Exception {
        return getColumnType(col);
    }

    public long size() {
        return getRowCount();
    }

    public int getValue(long row, int col) throws Exception {
        return getInt((int) row, col);
    }

    public int getInt(long row, int col) throws Exception {
        return getInt((int) row, col);
    }

    public float getFloat(long row, int col) throws Exception {
        return getFloat((int) row, col);
    }

    public int findColumn(String name) throws Exception {
        return getColumnIndex(name);
    }

    public int columnCount() {
        return getColumnCount();
    }

    public String columnName(int col) throws Exception {
        return getColumnName(col);
    }

    /** Writes the changed table back to its file and tells the program its columns changed. */
    public void fireChanged() throws Exception {
        flush();
        EventBus.post(AppEvent.ColumnsModified, this, null);
    }
}
