/** A column of a table, with the width its values take as text. */
public class Column {

    public final String name;
    public final Metrics metrics = new Metrics();

    public Column(DataTable table, int col) throws Exception {
        name = table.getColumnName(col);
        for (int row = 0; row < table.getRowCount(); row++) {
            metrics.width = Math.max(metrics.width, table.getText(row, col).length());
        }
    }

    /** The size of a column's values as text. */
    public static class Metrics {

        protected int width;

        /** The length of the longest value, in characters. */
        public int width() {
            return width;
        }
    }
}
