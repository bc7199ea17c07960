/** Readies a gather for whitening: the noise of each record, the root mean square of its samples, in a column of its own. */
public class SpectrumHelper {

    public static final String GROUP = "analysis", NOISE = "noise";

    public void prepare(AudioTrackList gather) {
        int column = gather.getSchema().addColumn(GROUP, NOISE, ColumnType.Double);
        for (int i = 0; i < gather.size(); i++) {
            float[] samples = gather.get(i).samples;
            double sum = 0;
            for (float sample : samples) {
                sum += sample * sample;
            }
            gather.get(i).values.setDouble(column, samples.length == 0 ? 0 : Math.sqrt(sum / samples.length));
        }
    }
}
