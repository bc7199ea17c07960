/** A pass band given by four corner frequencies (Hz): the gain rises from the first to the second, and falls from the third to the fourth. */
public class FrequencyBands {

    protected float low, midLow, mid, high;

    public void setLimits(float low, float midLow, float mid, float high) {
        this.low = low;
        this.midLow = midLow;
        this.mid = mid;
        this.high = high;
    }

    /** The gain at the frequency. */
    public double gain(double f) {
        if (f < low || f > high) {
            return 0;
        }
        if (f < midLow) {
            return (f - low) / (midLow - low);
        }
        return f <= mid ? 1 : (high - f) / (high - mid);
    }
}
