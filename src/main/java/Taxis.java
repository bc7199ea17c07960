/** The range of a column's values over the two tables of a source: from the least value to the greatest. */
public class Taxis {

    protected final TableSource source;
    protected final String column;

    public Taxis(TableSource source, String column) {
        this.source = source;
        this.column = column;
    }

    /** Whether a table of the source holds the column in any row. */
    public boolean isDefined() throws Exception {
        double[] range = range();
        return range[0] <= range[1];
    }

    public double getStart() throws Exception {
        return range()[0];
    }

    public double getEnd() throws Exception {
        return range()[1];
    }

    protected double[] range() throws Exception {
        double[] range = { Double.MAX_VALUE, -Double.MAX_VALUE };
        for (DataTable table : new DataTable[] { source.getPrimaryTable(), source.getSecondaryTable() }) {
            int col = table == null ? -1 : table.getColumnIndex(column);
            for (int row = 0; col >= 0 && row < table.getRowCount(); row++) {
                range[0] = Math.min(range[0], table.getDouble(row, col));
                range[1] = Math.max(range[1], table.getDouble(row, col));
            }
        }
        return range;
    }
}
