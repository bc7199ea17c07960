/** The members TraceCellCollector reads a table of traces by; {@link DataTable2} has them. */
public interface TraceTable {

    boolean hasColumn(String name) throws Exception;

    int getColumnIndex(String name) throws Exception;

    int getRowCount();

    int getInt(long row, int col) throws Exception;

    float getFloat(long row, int col) throws Exception;
}
