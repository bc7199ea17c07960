import java.awt.Color;

/**
 * A range of values chosen within limits. While enabled the chosen range applies;
 * otherwise the range is the whole of the limits.
 */
public class RangeModel {

    protected double low;
    protected double high = 1;
    protected double min;
    protected double max = 1;
    protected boolean enabled;

    /** Sets the limits and chooses all of them. */
    public void setLimits(double low, double high) {
        this.low = low;
        this.high = high;
        reset();
    }

    public double getLow() {
        return low;
    }

    public double getHigh() {
        return high;
    }

    public double getMin() {
        return enabled ? min : low;
    }

    public double getMax() {
        return enabled ? max : high;
    }

    /** Chooses the range, kept within the limits. */
    public void setRange(double min, double max) {
        this.min = Math.max(low, Math.min(min, high));
        this.max = Math.max(this.min, Math.min(max, high));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Chooses the whole of the limits again. */
    public void reset() {
        min = low;
        max = high;
    }

    /** The colour of a value between min and max: blue at min, through green, to red at max. */
    public static Color color(double value, double min, double max) {
        double f = max > min ? (value - min) / (max - min) : 0.5;
        return Color.getHSBColor((float) (0.67 * (1 - Math.max(0, Math.min(1, f)))), 1f, 1f);
    }
}
