/**
 * Filters a series with a filter of a window of samples: the filter's weights are worked
 * out from the response of its bands and its smoothing (the product of those set) at the
 * frequencies the window resolves, and each output sample sums the weighted input
 * samples around it (those beyond the ends count as zero).
 */
public class SampleAccumulator {

    protected FrequencyBands bands;
    protected SmoothingParams smoothing;
    protected int size = 21;
    protected double sampleRate = 1000;

    public void setBands(FrequencyBands bands) {
        this.bands = bands;
    }

    public void setSmoothing(SmoothingParams smoothing) {
        this.smoothing = smoothing;
    }

    /** The window's length in samples. */
    public void setSize(int size) {
        this.size = size;
    }

    /** The samples a second. */
    public void setSampleRate(double sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** The time between samples, in seconds. */
    public void setTimestamp(double step) {
        setSampleRate(1 / step);
    }

    /** Filters the first count values in place. */
    public void process(float[] values, int count) {
        int center = size / 2;
        double[] weights = new double[size];
        for (int k = 0; k < size; k++) {
            double f = Math.min(k, size - k) * sampleRate / size;
            double gain = (bands == null ? 1 : bands.gain(f)) * (smoothing == null ? 1 : smoothing.gain(f));
            for (int n = 0; n < size; n++) {
                weights[n] += gain * Math.cos(2 * Math.PI * k * (n - center) / size) / size;
            }
        }
        float[] input = java.util.Arrays.copyOf(values, count);
        for (int i = 0; i < count; i++) {
            double sum = 0;
            for (int n = Math.max(0, center - i); n < size && i + n - center < count; n++) {
                sum += weights[n] * input[i + n - center];
            }
            values[i] = (float) sum;
        }
    }
}
