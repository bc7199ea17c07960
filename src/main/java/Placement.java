/**
 * Holds a chart reference with a column, row, level, scale and offset; only the chart field is
 * final.
 */
public class Placement {

    public int column;
    public int row;
    public int level;
    public double scale;
    public double offset;
    final Chart chart;
    public Placement( Chart chart, int col, int row, int lvl, double scale,
        double offset ) {
        int flag = RuntimeFlags.loadCount;

        this.chart = chart;
        this.column = col;
        this.row = row;
        this.level = lvl;
        this.scale = scale;
        this.offset = offset;
        // RuntimeFlags.loadCount is raised by one only while ErrorLog.counter is nonzero.
        if (ErrorLog.counter != 0) {
            flag++;
            RuntimeFlags.loadCount = flag;
        }

    }
}
