/** A bin of BinnedTimeSeries: its range, its side (-1 for the second half of a split bin) and its rows. */
public class Bin {

    public double start;
    public double end;
    public int side;
    public int count;
    public long[] values = new long[0];

    public Bin(ProgressListPanel owner) {
    }
}
