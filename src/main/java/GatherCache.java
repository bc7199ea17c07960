/**
 * The records of the gather under analysis, kept for an {@link AnalysisParams}: their
 * offsets and samples, and the time between samples (ms).
 */
public class GatherCache {

    public double[] offsets = new double[0];
    public float[][] samples = new float[0][];
    public float step = 1;

    /**
     * Keeps the gather's records; the offsets are those of its offset column, worked out
     * anew from the records' positions where asked.
     */
    public void load(AudioTrackList gather, boolean refresh) {
        if (refresh) {
            GatherUtils.refresh(gather);
        }
        int column = GatherUtils.localOffsetIndex(gather);
        column = column < 0 ? gather.column(GatherUtils.OFFSET) : column;
        offsets = new double[gather.size()];
        samples = new float[gather.size()][];
        for (int i = 0; i < gather.size(); i++) {
            offsets[i] = column < 0 ? 0 : gather.get(i).getValues().getDouble(column);
            samples[i] = gather.get(i).samples;
        }
        step = gather.size() > 0 ? gather.get(0).getSpectrum().getStep() : 1;
    }

    /** The record's value at the time (ms), between its samples; 0 beyond them. */
    public double valueAt(int record, double time) {
        double at = time / step;
        int i = (int) at;
        float[] s = samples[record];
        return i + 1 < s.length && i >= 0 ? s[i] + (at - i) * (s[i + 1] - s[i]) : 0;
    }
}
