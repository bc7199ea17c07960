/**
 * The second pass of the layered time corrections ({@link CostAdjuster}): for each record,
 * the shift (ms), at most {@link #MAX_LAG} samples either way, that best lines it up with
 * the gather's stack (the sum of its records), the smallest of equally good ones; written
 * into the column (gather, secondPass).
 */
public class SecondPass {

    public static final int MAX_LAG = 20;

    protected static final SecondPass instance = new SecondPass();

    public static SecondPass getInstance() {
        return instance;
    }

    public void apply(AudioTrackList list) {
        int column = list.getSchema().addColumn(GatherUtils.GROUP, "secondPass", ColumnType.Float);
        int length = 0;
        for (int r = 0; r < list.size(); r++) {
            length = Math.max(length, list.get(r).samples.length);
        }
        double[] stack = new double[length];
        for (int r = 0; r < list.size(); r++) {
            float[] samples = list.get(r).samples;
            for (int i = 0; i < samples.length; i++) {
                stack[i] += samples[i];
            }
        }
        for (int r = 0; r < list.size(); r++) {
            float[] samples = list.get(r).samples;
            int best = 0;
            double bestSum = Double.NEGATIVE_INFINITY;
            for (int lag = -MAX_LAG; lag <= MAX_LAG; lag++) {
                double sum = 0;
                for (int i = Math.max(0, -lag); i < samples.length && i + lag < length; i++) {
                    sum += samples[i] * stack[i + lag];
                }
                if (sum > bestSum || sum == bestSum && Math.abs(lag) < Math.abs(best)) {
                    bestSum = sum;
                    best = lag;
                }
            }
            list.get(r).getValues().setDouble(column, best * list.get(r).getTrace().getStep());
        }
    }
}
