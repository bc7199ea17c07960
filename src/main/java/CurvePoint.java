import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The picks at a point of a transect's profile, each a value on the profile's axis, with
 * the point's place and the pixel column it was last drawn at. Configured to an axis, it
 * counts its picks at each node of the axis.
 */
public class CurvePoint {

    public double x;
    public double y;
    public int pixelX;
    protected final ArrayList<Point> picks = new ArrayList<Point>();
    protected float[] values = new float[0];

    public int getSampleCount() {
        return picks.size();
    }

    public int pickCount() {
        return getSampleCount();
    }

    public Point getSample(int index) {
        return picks.get(index);
    }

    /** The picks counted at each of count nodes of the axis, spacing apart from origin (a pick counts at its nearest node). */
    public void configure(float origin, float spacing, int count) {
        values = new float[count];
        for (Point pick : picks) {
            int node = (int) Math.round((pick.value - origin) / spacing);
            if (node >= 0 && node < count) {
                values[node]++;
            }
        }
    }

    public float[] getValues() {
        return values;
    }

    /** Reads the picks as {@link #writeTo} writes them: their count, then their values. */
    public void readFrom(RandomAccessFile file) throws Exception {
        picks.clear();
        for (int n = file.readInt(); n > 0; n--) {
            Point pick = new Point();
            pick.value = file.readDouble();
            picks.add(pick);
        }
    }

    public void writeTo(RandomAccessFile file) throws Exception {
        file.writeInt(picks.size());
        for (Point pick : picks) {
            file.writeDouble(pick.value);
        }
    }
}
