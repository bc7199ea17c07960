/**
 * The velocity analysis of a transect's points: for the gather in its cache, the semblance
 * at each of count velocities from the minimum to the maximum (m/s), of the records whose
 * offsets lie between the offset and the limit (m), moved out at the velocity over the time
 * window from start to end (ms), a step apart. The parameters are the defaults until
 * useDefaults is cleared and others set.
 */
public class AnalysisParams {

    public boolean useDefaults = true;
    protected final GatherCache cache;
    protected double start = 0, end = 100, minimum = 1000, maximum = 7000, offset = 100, limit = 2000, scale = 8,
            step = 25;
    protected int count = 50;
    protected float[] profile = new float[0];

    public AnalysisParams(GatherCache cache) {
        this.cache = cache;
    }

    public void setStartEnd(double start, double end) {
        this.start = start;
        this.end = end;
    }

    public void setMinMax(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOffsetLimit(double offset, double limit) {
        this.offset = offset;
        this.limit = limit;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setStep(double step) {
        this.step = step;
    }

    /** Sets the axis to the velocities, with an empty profile for each of the points. */
    public void init(int points, AxisSpec axis) {
        axis.start = minimum;
        axis.end = maximum;
        axis.count = count;
        axis.profiles = new float[points][count];
    }

    public int getColumnCount() {
        return count;
    }

    /** The velocity between two nodes of the axis. */
    public double getGap() {
        return (maximum - minimum) / Math.max(1, count - 1);
    }

    public double getWeight() {
        return scale;
    }

    /**
     * Works out the profile: at each velocity, the semblance of the first offsetCount records
     * in the offset range in windows of timeCount times, the best window's.
     */
    public void compute(int offsetCount, int timeCount) {
        profile = new float[count];
        int times = (int) ((end - start) / step) + 1;
        for (int k = 0; k < count; k++) {
            double velocity = minimum + k * getGap();
            for (int w = 0; w + timeCount <= times; w += timeCount) {
                double stacked = 0, energy = 0;
                for (int j = w; j < w + timeCount; j++) {
                    double t = start + j * step, sum = 0, squares = 0;
                    int used = 0;
                    for (int i = 0; i < cache.offsets.length && used < offsetCount; i++) {
                        double x = cache.offsets[i];
                        if (Math.abs(x) >= offset && Math.abs(x) <= limit) {
                            double a = cache.valueAt(i, Math.sqrt(t * t + Math.pow(1000 * x / velocity, 2)));
                            sum += a;
                            squares += a * a;
                            used++;
                        }
                    }
                    stacked += sum * sum;
                    energy += used * squares;
                }
                profile[k] = (float) Math.max(profile[k], energy > 0 ? stacked / energy : 0);
            }
        }
    }

    /** Keeps the profile as the point's on the axis. */
    public void storeProfile(int point, AxisSpec axis) {
        axis.profiles[point] = profile.clone();
    }

    /** Fills the point's row of the grid (the point at the offset given along the transect) with its profile. */
    public void fillRow(double offset, float[] row) {
        System.arraycopy(profile, 0, row, 0, Math.min(row.length, profile.length));
    }
}
