import java.util.Arrays;
import java.util.TreeSet;

/**
 * A model grid: at each node of a grid of inlines and crosslines, the height of the surface
 * and values along an axis of samples (the first sample and the interval give their
 * positions). A project keeps it as the table "model": a row per node with the columns
 * "inline", "crossline" and "surface", then a column per sample named by its position.
 */
public class GridSpec {

    public static final String TABLE = "model";

    protected final int[] inlines, crosslines;
    protected final float[][][] values;
    protected final float[][] depths;
    protected final double firstSample, sampleInterval;
    /** The numbers of the node moved to last. */
    public int inlineNumber, crosslineNumber;

    public GridSpec(DataTable table) throws Exception {
        int il = table.getColumnIndex("inline"), xl = table.getColumnIndex("crossline");
        int top = table.getColumnIndex("surface"), first = top + 1;
        TreeSet<Integer> ils = new TreeSet<Integer>(), xls = new TreeSet<Integer>();
        for (int row = 0; row < table.getRowCount(); row++) {
            ils.add(table.getInt(row, il));
            xls.add(table.getInt(row, xl));
        }
        inlines = ils.stream().mapToInt(Integer::intValue).toArray();
        crosslines = xls.stream().mapToInt(Integer::intValue).toArray();
        firstSample = Double.parseDouble(table.getColumnName(first));
        sampleInterval = Double.parseDouble(table.getColumnName(first + 1)) - firstSample;
        values = new float[inlines.length][crosslines.length][table.getColumnCount() - first];
        depths = new float[inlines.length][crosslines.length];
        for (int row = 0; row < table.getRowCount(); row++) {
            int i = Arrays.binarySearch(inlines, table.getInt(row, il));
            int j = Arrays.binarySearch(crosslines, table.getInt(row, xl));
            depths[i][j] = table.getFloat(row, top);
            for (int s = 0; s < values[i][j].length; s++) {
                values[i][j][s] = table.getFloat(row, first + s);
            }
        }
    }

    public int getInlineCount() {
        return inlines.length;
    }

    public int getCrosslineCount() {
        return crosslines.length;
    }

    public int getSampleCount() {
        return values.length == 0 || crosslines.length == 0 ? 0 : values[0][0].length;
    }

    public double getSampleInterval() {
        return sampleInterval;
    }

    public double getFirstSample() {
        return firstSample;
    }

    /** The values of each node: [inline][crossline][sample]. */
    public float[][][] getTraceValues() {
        return values;
    }

    /** The height of the surface at each node: [inline][crossline]. */
    public float[][] getDepths() {
        return depths;
    }

    /** Moves to the node of the inline and crossline (by index; the sample does not change the node). */
    public void moveTo(int inline, int crossline, int sample) {
        inlineNumber = inlines[inline];
        crosslineNumber = crosslines[crossline];
    }
}
