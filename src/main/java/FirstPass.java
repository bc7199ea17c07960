/**
 * The first pass of the layered time corrections ({@link CostAdjuster}): for each record,
 * the shift (ms) that brings its first break, the first sample whose size reaches half
 * the record's largest, to the gather's mean first break; written into the column
 * (gather, firstPass).
 */
public class FirstPass {

    protected static final FirstPass instance = new FirstPass();

    public static FirstPass getInstance() {
        return instance;
    }

    public void apply(AudioTrackList list) {
        int column = list.getSchema().addColumn(GatherUtils.GROUP, "firstPass", ColumnType.Float);
        double[] breaks = new double[list.size()];
        double mean = 0;
        for (int r = 0; r < list.size(); r++) {
            Record record = list.get(r);
            float largest = 0;
            for (float sample : record.samples) {
                largest = Math.max(largest, Math.abs(sample));
            }
            int i = 0;
            while (i < record.samples.length - 1 && Math.abs(record.samples[i]) < largest / 2) {
                i++;
            }
            breaks[r] = record.getTrace().getStart() + i * record.getTrace().getStep();
            mean += breaks[r] / list.size();
        }
        for (int r = 0; r < list.size(); r++) {
            list.get(r).getValues().setDouble(column, mean - breaks[r]);
        }
    }
}
