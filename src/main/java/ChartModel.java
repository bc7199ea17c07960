/**
 * A layered model: bands one below the other from 0, each of a thickness and with a value.
 * Computed on a gather, it makes each record's samples the model's values down its
 * depth axis.
 */
public class ChartModel {

    protected double[] thickness = new double[0], value = new double[0], top = new double[1];

    public void setBandCount(int count) {
        thickness = new double[count];
        value = new double[count];
    }

    public void setBand(int index, double thickness, double value) {
        this.thickness[index] = thickness;
        this.value[index] = value;
    }

    /** Works out the tops of the bands. */
    public void prepare() {
        top = new double[thickness.length + 1];
        for (int i = 0; i < thickness.length; i++) {
            top[i + 1] = top[i] + thickness[i];
        }
    }

    /** The value at the depth: that of the band holding it, the last band's below the model. */
    public double valueAt(double depth) {
        int band = 0;
        while (band < value.length - 1 && depth >= top[band + 1]) {
            band++;
        }
        return value.length == 0 ? 0 : value[band];
    }

    /**
     * Makes the samples of the first count records the model's values at the depths start,
     * start + step, ... (steps of them), none deeper than the limit.
     */
    public void compute(AudioTrackList gather, int count, double limit, float start, float step, int steps) {
        float[] samples = new float[Math.max(0, steps)];
        for (int j = 0; j < samples.length; j++) {
            samples[j] = (float) valueAt(Math.min(limit, start + j * (double) step));
        }
        for (int i = 0; i < count; i++) {
            gather.get(i).samples = samples.clone();
        }
    }
}
