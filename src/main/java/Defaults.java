/** A grid of values, rows by columns of nodes, each node at a position (x, y). */
public class Defaults {

    protected final float[][] values;
    protected final double[][] x, y;

    /** The grid of the table's column, whose first rows are the nodes row by row, with their positions in x and y. */
    public Defaults(DataTable table, int rows, int cols, String column) throws Exception {
        int c = table.getColumnIndex(column);
        int cx = table.getColumnIndex(ColumnNames.X), cy = table.getColumnIndex(ColumnNames.Y);
        if (c < 0) {
            throw new Exception("The grid table has no column \"" + column + "\".");
        }
        values = new float[rows][cols];
        x = new double[rows][cols];
        y = new double[rows][cols];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                values[i][j] = table.getFloat(i * cols + j, c);
                x[i][j] = table.getDouble(i * cols + j, cx);
                y[i][j] = table.getDouble(i * cols + j, cy);
            }
        }
    }

    public float[][] values() {
        return values;
    }

    public int rows() {
        return values.length;
    }

    public int cols() {
        return values.length == 0 ? 0 : values[0].length;
    }

    public double xAt(int row, int col) {
        return x[row][col];
    }

    public double yAt(int row, int col) {
        return y[row][col];
    }
}
