/** The least and greatest of the values added along an axis. */
public class AxisStats {

    public double min = Double.MAX_VALUE;
    public double max = -Double.MAX_VALUE;

    public void reset() {
        min = Double.MAX_VALUE;
        max = -Double.MAX_VALUE;
    }

    public void add(double value) {
        min = Math.min(min, value);
        max = Math.max(max, value);
    }

    /** Widens the range by the margin at each end. */
    public void expand(double margin) {
        min -= margin;
        max += margin;
    }
}
