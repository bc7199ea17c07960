import java.awt.Color;

/**
 * A profile of the model along a line picked on a map, from (x1, y1) to (x2, y2): the
 * values of the current model grid (or, once updated with one, of a dataset's instance
 * column, see {@link DebugFlags#valueAt}) at a count of points along the line, against the
 * distance from its start, as logarithms where chosen, and divided by their greatest
 * magnitude while normalized. On the map the line is drawn; the {@link #curve} of the
 * values is drawn on a chart of its own.
 */
public class ProfileSeries extends Feature {

    /** The level at which profiles are drawn on a map: over its layers. */
    public static final int DEFAULT_ORDER = -10000;

    public final Series curve = new Series();
    protected boolean log;
    protected int count;
    protected boolean normalized = true;
    protected DebugFlags dataset;

    public ProfileSeries(Color color) {
        this.color = curve.color = color;
        curve.size = 3;
    }

    public void setParameters(double x1, double y1, double x2, double y2, boolean log, double count) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.log = log;
        this.count = Math.max(1, (int) count);
        compute();
    }

    @Override
    public void update(DebugFlags dataset, double x1, double y1, double x2, double y2, boolean log, double scale) {
        this.dataset = dataset;
        setParameters(x1, y1, x2, y2, log, scale);
    }

    public void setNormalized(boolean normalized) {
        this.normalized = normalized;
        compute();
    }

    /** Samples the model along the line into the curve. */
    protected void compute() {
        curve.points.clear();
        GridSpec model = AppContext.getInstance().getGridSpec();
        if (model == null && dataset == null || count == 0) {
            return;
        }
        double length = Math.hypot(x2 - x1, y2 - y1);
        double greatest = 0;
        for (int i = 0; i < count; i++) {
            double f = count > 1 ? i / (count - 1.0) : 0;
            Point p = new Point();
            p.x = f * length;
            try {
                p.value = dataset != null ? dataset.valueAt(x1 + f * (x2 - x1), y1 + f * (y2 - y1))
                        : model.valueAt(x1 + f * (x2 - x1), y1 + f * (y2 - y1));
            } catch (Exception e) {
                ErrorLog.log(e);
            }
            p.y = log ? Math.log10(p.value) : p.value;
            greatest = Math.max(greatest, Math.abs(p.y));
            curve.points.add(p);
        }
        for (Point p : curve.points) {
            p.y = normalized && greatest > 0 ? p.y / greatest : p.y;
        }
    }
}
