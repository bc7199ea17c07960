import java.util.Arrays;
import java.util.TreeSet;

/**
 * A 3-D model grid over the current project's geometry (the x and y of its sources and
 * receivers): nodes a cell size (resolution) apart along two horizontal axes, the first
 * turned by theta from x, and down to the depth zoff. Each node holds a value, the speed
 * of the starting model; the values are stored once the grid is submitted. A registered
 * grid has a name, and may have the frequency band of linear sources and the lines'
 * orientation (the index of the choice made).
 * A project keeps a grid of values by inline and crossline as the table "model": a row per
 * node with the columns "inline", "crossline" and "surface", then a column per sample named
 * by its position.
 */
public class GridSpec implements Flags4 {

    public static final String TABLE = "model";

    public double theta;
    public double sourceDepth;
    public boolean symmetric;
    public double speed;
    protected double step = 1;
    protected double u0;
    protected double v0;
    protected int nx = 1;
    protected int ny = 1;
    protected int nz;
    protected float[][][] values;
    protected String name;
    protected double maxFrequency;
    protected double frequencyRange;
    protected int orientation;

    public GridSpec(double theta, double zoff, double resolution, double sourceDepth, boolean submitAction,
            boolean symmetryFlag, double speed) {
        this.theta = theta;
        this.step = resolution;
        this.sourceDepth = sourceDepth;
        this.symmetric = symmetryFlag;
        this.speed = speed;
        nz = (int) (zoff / resolution) + 1;
        double u1 = 0;
        double v1 = 0;
        boolean first = true;
        try {
            AppContext context = AppContext.getInstance();
            for (DataTable table : new DataTable[] { context.getPrimaryTable(), context.getSecondaryTable() }) {
                int cx = table.getColumnIndex(ColumnNames.X);
                int cy = table.getColumnIndex(ColumnNames.Y);
                for (int row = 0; cx >= 0 && cy >= 0 && row < table.getRowCount(); row++) {
                    double x = table.getDouble(row, cx);
                    double y = table.getDouble(row, cy);
                    double u = x * Math.cos(theta) + y * Math.sin(theta);
                    double v = -x * Math.sin(theta) + y * Math.cos(theta);
                    u0 = first ? u : Math.min(u0, u);
                    v0 = first ? v : Math.min(v0, v);
                    u1 = first ? u : Math.max(u1, u);
                    v1 = first ? v : Math.max(v1, v);
                    first = false;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        nx = (int) Math.ceil((u1 - u0) / step) + 1;
        ny = (int) Math.ceil((v1 - v0) / step) + 1;
        if (submitAction) {
            values = new float[nx][ny][nz];
            for (float[][] plane : values) {
                for (float[] trace : plane) {
                    java.util.Arrays.fill(trace, (float) speed);
                }
            }
        }
    }

    /** The number of nodes along the first axis, where they start and the step between them. */
    public int getCount() {
        return nx;
    }

    public double getStart() {
        return u0;
    }

    public double getStep() {
        return step;
    }

    public int getNx() {
        return nx;
    }

    public int getNy() {
        return ny;
    }

    public int getNz() {
        return nz;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFrequencies(double maxFrequency, double frequencyRange) {
        this.maxFrequency = maxFrequency;
        this.frequencyRange = frequencyRange;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** The grid's edge seen from above, as a closed line through its four corners. */
    public Series getOutline() {
        Series outline = new Series();
        outline.size = 0;
        for (int corner = 0; corner <= 4; corner++) {
            double u = u0 + (corner % 4 == 1 || corner % 4 == 2 ? nx - 1 : 0) * step;
            double v = v0 + (corner % 4 >= 2 ? ny - 1 : 0) * step;
            Point p = new Point();
            p.x = u * Math.cos(theta) - v * Math.sin(theta);
            p.y = u * Math.sin(theta) + v * Math.cos(theta);
            outline.points.add(p);
        }
        return outline;
    }

    protected float value(int i, int j, int k) {
        return values == null ? (float) speed : values[i][j][k];
    }

    /** The value of the top node nearest to the place. */
    public float valueAt(double x, double y) {
        return (float) compute(x, y, 0);
    }

    /** The value of the node nearest to the place at the depth. */
    public double compute(double x, double y, double depth) {
        double u = x * Math.cos(theta) + y * Math.sin(theta);
        double v = -x * Math.sin(theta) + y * Math.cos(theta);
        return value((int) Math.max(0, Math.min(nx - 1, Math.round((u - u0) / step))),
                (int) Math.max(0, Math.min(ny - 1, Math.round((v - v0) / step))),
                (int) Math.max(0, Math.min(nz - 1, Math.round(depth / step))));
    }

    /** The horizontal slice at the depth (to the nearest node), as a map. */
    public Defaults getSliceAtValue(float depth) {
        int k = (int) Math.max(0, Math.min(nz - 1, Math.round(depth / step)));
        Defaults slice = new Defaults(nx, ny, step);
        for (int i = 0; i < nx; i++) {
            for (int j = 0; j < ny; j++) {
                double u = u0 + i * step;
                double v = v0 + j * step;
                slice.set(i, j, u * Math.cos(theta) - v * Math.sin(theta), u * Math.sin(theta) + v * Math.cos(theta),
                        value(i, j, k));
            }
        }
        return slice;
    }

    /** The whole grid seen from above: its top slice. */
    public Defaults getBaseGrid() {
        return getSliceAtValue(0);
    }

    /** The vertical section at the node of the first axis: along the second axis, depth downwards. */
    public Defaults getSliceAlongFirstAxis(int index) {
        int i = Math.max(0, Math.min(nx - 1, index));
        Defaults section = new Defaults(ny, nz, step);
        for (int j = 0; j < ny; j++) {
            for (int k = 0; k < nz; k++) {
                section.set(j, k, v0 + j * step, -k * step, value(i, j, k));
            }
        }
        return section;
    }

    /** The vertical section at the node of the second axis: along the first axis, depth downwards. */
    public Defaults getSliceAlongSecondAxis(int index) {
        int j = Math.max(0, Math.min(ny - 1, index));
        Defaults section = new Defaults(nx, nz, step);
        for (int i = 0; i < nx; i++) {
            for (int k = 0; k < nz; k++) {
                section.set(i, k, u0 + i * step, -k * step, value(i, j, k));
            }
        }
        return section;
    }

    protected int[] inlines, crosslines;
    protected float[][] depths;
    protected double firstSample, sampleInterval;
    /** The numbers of the node moved to last. */
    public int inlineNumber, crosslineNumber;

    public GridSpec(DataTable table) throws Exception {
        int il = table.getColumnIndex("inline"), xl = table.getColumnIndex("crossline");
        int top = table.getColumnIndex("surface"), first = top + 1;
        TreeSet<Integer> ils = new TreeSet<Integer>(), xls = new TreeSet<Integer>();
        for (int row = 0; row < table.getRowCount(); row++) {
            ils.add(table.getInt(row, il));
            xls.add(table.getInt(row, xl));
        }
        inlines = ils.stream().mapToInt(Integer::intValue).toArray();
        crosslines = xls.stream().mapToInt(Integer::intValue).toArray();
        firstSample = Double.parseDouble(table.getColumnName(first));
        sampleInterval = Double.parseDouble(table.getColumnName(first + 1)) - firstSample;
        values = new float[inlines.length][crosslines.length][table.getColumnCount() - first];
        nx = inlines.length;
        ny = crosslines.length;
        nz = table.getColumnCount() - first;
        depths = new float[inlines.length][crosslines.length];
        for (int row = 0; row < table.getRowCount(); row++) {
            int i = Arrays.binarySearch(inlines, table.getInt(row, il));
            int j = Arrays.binarySearch(crosslines, table.getInt(row, xl));
            depths[i][j] = table.getFloat(row, top);
            for (int s = 0; s < values[i][j].length; s++) {
                values[i][j][s] = table.getFloat(row, first + s);
            }
        }
    }

    public int getInlineCount() {
        return inlines.length;
    }

    public int getCrosslineCount() {
        return crosslines.length;
    }

    public int getSampleCount() {
        return values.length == 0 || crosslines.length == 0 ? 0 : values[0][0].length;
    }

    public double getSampleInterval() {
        return sampleInterval;
    }

    public double getFirstSample() {
        return firstSample;
    }

    /** The values of each node: [inline][crossline][sample]. */
    public float[][][] getTraceValues() {
        return values;
    }

    /** The height of the surface at each node: [inline][crossline]. */
    public float[][] getDepths() {
        return depths;
    }

    /** Moves to the node of the inline and crossline (by index; the sample does not change the node). */
    public void moveTo(int inline, int crossline, int sample) {
        inlineNumber = inlines[inline];
        crosslineNumber = crosslines[crossline];
    }
}
