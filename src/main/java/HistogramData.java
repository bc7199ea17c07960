/** The counts of a histogram, one per bar. */
public class HistogramData {

    public final int[] counts;

    public HistogramData(int bars) {
        counts = new int[bars];
    }

    public int getMax() {
        int max = 0;
        for (int count : counts) {
            max = Math.max(max, count);
        }
        return max;
    }
}
