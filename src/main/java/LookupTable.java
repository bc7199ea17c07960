/** The members TextFileLoader reads its lookup table by; {@link DataTable2} has them. */
public interface LookupTable {

    int findColumn(String name) throws Exception;

    int getRowCount();

    int getInt(int row, int col) throws Exception;
}
