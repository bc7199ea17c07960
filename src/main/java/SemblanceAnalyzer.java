/**
 * Measures how well each record of a gather fits the others once corrected for its
 * offset at a velocity: the records' samples over the window are moved out (normal
 * moveout), stacked, and each record's correlation with the stack goes into the column.
 */
public class SemblanceAnalyzer {

    public static final String GROUP = "analysis";

    /** The column written, set by {@link GatherUtils#prepare}, and the window in milliseconds. */
    public int column = -1;
    public float window = 200;

    /** Measures with the velocity (m/s) of the column of that name; applied, the corrected samples replace the records'. */
    public void compute(AudioTrackList gather, String velocityName, boolean apply) {
        int velocity = gather.column(velocityName), offset = GatherUtils.localOffsetIndex(gather);
        offset = offset < 0 ? GatherUtils.globalOffsetIndex(gather) : offset;
        float step = gather.sampleInterval / 1000f;
        int count = step > 0 ? (int) (window / step) : 0;
        float[][] corrected = new float[gather.size()][count];
        float[] stack = new float[count];
        for (int i = 0; i < gather.size(); i++) {
            Record record = gather.get(i);
            double v = velocity < 0 ? 0 : record.values.getDouble(velocity);
            double x = offset < 0 ? 0 : record.values.getDouble(offset);
            for (int s = 0; v > 0 && s < count; s++) {
                double t = Math.sqrt(s * s + Math.pow(1000 * x / v / step, 2));
                int at = (int) t;
                corrected[i][s] = at + 1 < record.samples.length
                        ? (float) (record.samples[at] + (t - at) * (record.samples[at + 1] - record.samples[at])) : 0;
                stack[s] += corrected[i][s];
            }
        }
        for (int i = 0; i < gather.size(); i++) {
            double product = 0, own = 0, stacked = 0;
            for (int s = 0; s < count; s++) {
                product += corrected[i][s] * stack[s];
                own += corrected[i][s] * corrected[i][s];
                stacked += stack[s] * stack[s];
            }
            if (column >= 0) {
                gather.get(i).values.setDouble(column, own * stacked > 0 ? product / Math.sqrt(own * stacked) : 0);
            }
            if (apply) {
                gather.get(i).samples = corrected[i];
            }
        }
    }
}
