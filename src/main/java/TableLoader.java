/** Loads a table of the current project with only the three columns named, under their names. */
public class TableLoader {

    public static DataTable load(String table, String x, String y, String value) throws Exception {
        DataTable2 source = AppContext.getInstance().getProject().getTable(table);
        DataTableImpl result = new DataTableImpl(table);
        result.setRowCount(source.getRowCount());
        for (String column : new String[] { x, y, value }) {
            int from = source.getColumnIndex(column);
            int to = result.addColumn(column, source.getColumnType(from));
            for (int row = 0; row < source.getRowCount(); row++) {
                result.setDouble(row, to, source.getDouble(row, from));
            }
        }
        return result;
    }
}
