import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A grid of values on a map: cols × rows nodes a step apart, each with its place and
 * value, drawn (while active; LayerSourcePanel calls that enabled) as cells coloured by value.
 */
public class Defaults implements ChartElement {

    public boolean active;
    public boolean enabled;
    protected final int cols;
    protected final int rows;
    protected final double step;
    protected final double[] xs;
    protected final double[] ys;
    protected final float[] values;

    public Defaults(int cols, int rows, double step) {
        this.cols = cols;
        this.rows = rows;
        this.step = step;
        xs = new double[cols * rows];
        ys = new double[cols * rows];
        values = new float[cols * rows];
    }

    /** The grid of the table's column, whose first rows are the nodes row by row, with their positions in x and y. */
    public Defaults(DataTable table, int rows, int cols, String column) throws Exception {
        this(cols, rows, 1);
        int c = table.getColumnIndex(column);
        int cx = table.getColumnIndex(ColumnNames.X), cy = table.getColumnIndex(ColumnNames.Y);
        if (c < 0) {
            throw new Exception("The grid table has no column \"" + column + "\".");
        }
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                set(j, i, table.getDouble(i * cols + j, cx), table.getDouble(i * cols + j, cy),
                        table.getFloat(i * cols + j, c));
            }
        }
    }

    /** The values, row by row. */
    public float[][] values() {
        float[][] grid = new float[rows][cols];
        for (int i = 0; i < rows; i++) {
            System.arraycopy(values, i * cols, grid[i], 0, cols);
        }
        return grid;
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    public double xAt(int row, int col) {
        return xs[row * cols + col];
    }

    public double yAt(int row, int col) {
        return ys[row * cols + col];
    }

    public void set(int col, int row, double x, double y, float value) {
        xs[row * cols + col] = x;
        ys[row * cols + col] = y;
        values[row * cols + col] = value;
    }

    @Override
    public int getDrawOrder(int mode) {
        return 0;
    }

    @Override
    public void render(PaintContext context, int pass) {
        if (!(active || enabled) || pass != 0 || values.length == 0) {
            return;
        }
        float min = values[0];
        float max = values[0];
        for (float v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        Scale s = context.scale;
        Graphics2D g = context.graphics;
        // a cell reaches half way to its neighbours in the row and in the column (one of them
        // for both where it has only one); a turned cell takes the box around it
        double across = cols > 1 ? Math.abs(xs[1] - xs[0]) + Math.abs(ys[1] - ys[0]) : step;
        double down = rows > 1 ? Math.abs(xs[cols] - xs[0]) + Math.abs(ys[cols] - ys[0]) : across;
        across = cols > 1 ? across : down;
        int w = (int) Math.ceil(Math.abs(s.getScaleX() * across)) + 1;
        int h = (int) Math.ceil(Math.abs(s.getScaleY() * down)) + 1;
        for (int i = 0; i < values.length; i++) {
            g.setColor(context.range.isEnabled() ? RangeModel.color(values[i], context.range.getMin(), context.range.getMax())
                    : RangeModel.color(values[i], min, max));
            g.fillRect((int) (s.getScaleX() * xs[i] + s.getOffsetX()) - w / 2, (int) (s.getScaleY() * ys[i] + s.getOffsetY()) - h / 2, w, h);
        }
    }

    @Override
    public Rectangle2D getExtent() {
        Rectangle2D.Double extent = new Rectangle2D.Double(xs[0], ys[0], 0, 0);
        for (int i = 1; i < xs.length; i++) {
            extent.add(xs[i], ys[i]);
        }
        return extent;
    }
}
