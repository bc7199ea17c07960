import java.awt.geom.Rectangle2D;

/**
 * Kriging of sample values on a map: the estimate at each node of a grid over the samples,
 * a spacing apart, from the samples within the search radius, weighted by the solution of
 * the kriging system of the variogram (solved with {@link Matrix}). Ordinary kriging takes
 * the mean as unknown (the weights sum to one); simple kriging takes the samples' mean. A
 * node without samples in reach takes the mean. The estimate is drawn as a grid layer.
 * The variogram is nugget + sill * shape(h / range); with autoScale its sill is the
 * values' variance and its range half the diagonal of their extent.
 */
public abstract class Kriging implements ChartElement {

    public boolean autoScale;
    // as the kriging widget's fields read them when empty
    protected double nugget = 0;
    protected double sill = 10;
    protected double range = 100;
    protected double[] xs = new double[0];
    protected double[] ys = new double[0];
    protected double[] values = new double[0];
    protected Defaults grid = new Defaults(0, 0, 1);

    public void setSamples(double[] xs, double[] ys, double[] values) {
        this.xs = xs;
        this.ys = ys;
        this.values = values;
    }

    public void setVariogram(double nugget, double sill, double range) {
        this.nugget = nugget;
        this.sill = sill;
        this.range = range;
    }

    /** The variogram's rise from 0 towards 1 at the distance over the range. */
    protected abstract double shape(double ratio);

    public double variogram(double distance) {
        return distance == 0 ? 0 : nugget + sill * shape(distance / range);
    }

    public void interpolate(double radius, double spacing) throws Exception {
        interpolate(radius, spacing, true);
    }

    public void interpolate(double radius, double spacing, boolean ordinary) throws Exception {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        double mean = 0;
        for (int i = 0; i < values.length; i++) {
            minX = Math.min(minX, xs[i]);
            maxX = Math.max(maxX, xs[i]);
            minY = Math.min(minY, ys[i]);
            maxY = Math.max(maxY, ys[i]);
            mean += values[i] / values.length;
        }
        if (autoScale) {
            double variance = 0;
            for (double v : values) {
                variance += (v - mean) * (v - mean) / values.length;
            }
            setVariogram(0, variance, Math.max(Math.hypot(maxX - minX, maxY - minY) / 2, spacing));
        }
        int cols = (int) ((maxX - minX) / spacing) + 1;
        int rows = (int) ((maxY - minY) / spacing) + 1;
        grid = new Defaults(cols, rows, spacing);
        grid.active = true;
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                double x = minX + c * spacing;
                double y = minY + r * spacing;
                grid.set(c, r, x, y, (float) estimate(x, y, radius, ordinary, mean));
            }
        }
    }

    /** The estimate at the place from the samples within the radius. */
    public double estimate(double x, double y, double radius, boolean ordinary, double mean) {
        int[] near = new int[values.length];
        int n = 0;
        for (int i = 0; i < values.length; i++) {
            if (Math.hypot(xs[i] - x, ys[i] - y) <= radius) {
                near[n++] = i;
            }
        }
        if (n == 0) {
            return mean;
        }
        // ordinary kriging in variogram terms with its Lagrange row; simple kriging in covariance terms
        int size = ordinary ? n + 1 : n;
        double total = nugget + sill;
        Matrix a = new Matrix(size, size);
        Matrix b = new Matrix(size, 1);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                double g = variogram(Math.hypot(xs[near[i]] - xs[near[j]], ys[near[i]] - ys[near[j]]));
                a.data[i][j] = ordinary ? g : total - g;
            }
            double g = variogram(Math.hypot(xs[near[i]] - x, ys[near[i]] - y));
            b.data[i][0] = ordinary ? g : total - g;
            if (ordinary) {
                a.data[i][n] = a.data[n][i] = 1;
            }
        }
        if (ordinary) {
            b.data[n][0] = 1;
        }
        Matrix w = a.solve(b);
        double estimate = ordinary ? 0 : mean;
        for (int i = 0; i < n; i++) {
            estimate += w.data[i][0] * (ordinary ? values[near[i]] : values[near[i]] - mean);
        }
        return estimate;
    }

    @Override
    public int getDrawOrder(int mode) {
        return 0;
    }

    @Override
    public void render(PaintContext context, int pass) {
        grid.render(context, pass);
    }

    @Override
    public Rectangle2D getExtent() {
        return grid.getExtent();
    }
}
