/** A low-pass response: the gain is half at the cut-off frequency (primary, Hz) and falls with the order (secondary) above it. */
public class SmoothingParams {

    protected float primary = 60, secondary = 2;

    public void setPrimary(float primary) {
        this.primary = primary;
    }

    public void setSecondary(float secondary) {
        this.secondary = secondary;
    }

    /** The gain at the frequency. */
    public double gain(double f) {
        return 1 / (1 + Math.pow(f / primary, 2 * secondary));
    }
}
