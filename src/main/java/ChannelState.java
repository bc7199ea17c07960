/**
 * What {@link AnalysisPanel} works out for a record of a gather: whether it is analysed,
 * the start and step of its samples, its roughness and gains, its gained samples as a
 * curve, and that curve's profile about time 0.
 */
public class ChannelState {

    /** Read by the scrambled control flow of the loops; the normal path runs at 0. */
    public static int guard;

    public boolean active;
    public float start, step, roughness, normalizeGain, whitenGain, gain;
    public float[] profile;
    public final Samples curve = new Samples();

    public ChannelState(AnalysisPanel panel) {
    }

    /** Values at the times start, start + step, ...: linear between them, zero outside. */
    public static class Samples {

        protected float[] values = new float[0];
        protected float start, step = 1;

        /** Keeps a copy of the values. */
        public void setSamples(float[] values, float start, float step) {
            this.values = values.clone();
            this.start = start;
            this.step = step;
        }

        public boolean hasData() {
            return values.length > 0;
        }

        public float valueAt(float time) {
            float at = (time - start) / step;
            if (!(at >= 0 && at <= values.length - 1)) {
                return 0;
            }
            int i = (int) at;
            return i == values.length - 1 ? values[i] : values[i] + (at - i) * (values[i + 1] - values[i]);
        }
    }
}
