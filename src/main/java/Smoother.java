/**
 * Smooths a series: each value moves by a strength towards the mean of the values within
 * half the width on either side (away from it when inverted), and measures how rough a
 * series is.
 */
public class Smoother {

    /** Replaces each value with the mean of it and its two neighbours. */
    public void smooth(float[] data) {
        smooth(data, 1f, 2, true, false);
    }

    public void smooth(float[] data, double strength, int width) {
        smooth(data, (float) strength, width, true, false);
    }

    /** Smooths the values (or, when not forward, sharpens them); bypassed, it leaves them. */
    public void smooth(float[] data, float strength, int width, boolean forward, boolean bypass) {
        if (bypass) {
            return;
        }
        float[] mean = means(data, width / 2);
        for (int i = 0; i < data.length; i++) {
            data[i] += (forward ? strength : -strength) * (mean[i] - data[i]);
        }
    }

    /** The root mean square of the values' differences from the mean of the window around each. */
    public float measure(float[] data, int window) {
        float[] mean = means(data, window / 2);
        double sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += (data[i] - mean[i]) * (data[i] - mean[i]);
        }
        return data.length == 0 ? 0 : (float) Math.sqrt(sum / data.length);
    }

    /** The mean of the values from half before each to half after it, those within the array. */
    protected static float[] means(float[] data, int half) {
        double[] sums = new double[data.length + 1];
        for (int i = 0; i < data.length; i++) {
            sums[i + 1] = sums[i] + data[i];
        }
        float[] mean = new float[data.length];
        for (int i = 0; i < data.length; i++) {
            int from = Math.max(0, i - half), to = Math.min(data.length, i + half + 1);
            mean[i] = (float) ((sums[to] - sums[from]) / (to - from));
        }
        return mean;
    }
}
