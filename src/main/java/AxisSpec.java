import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The axis of a transect's profile, count nodes from start to end, with the profile of each
 * point along it (its semblance at each node), kept in the file at the path: start, end,
 * count and the count of points, then the profiles one after the other.
 */
public class AxisSpec {

    protected final String path;
    public double start;
    public double end;
    public int count;
    public float[][] profiles = new float[0][];

    /** The axis the file holds, or an empty one where there is none. */
    public AxisSpec(String path) {
        this.path = path;
        if (new File(path).isFile()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
                start = in.readDouble();
                end = in.readDouble();
                count = in.readInt();
                profiles = new float[in.readInt()][count];
                for (float[] profile : profiles) {
                    for (int k = 0; k < count; k++) {
                        profile[k] = in.readFloat();
                    }
                }
            } catch (Exception e) {
                ErrorLog.log(e);
            }
        }
    }

    public int getCount() {
        return count;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    /** Whether it has two nodes or more and the profiles along them. */
    public boolean isValid() {
        return count > 1 && end > start && profiles.length > 0;
    }

    /** Writes the axis with its profiles to its file. */
    public void update() throws Exception {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeDouble(start);
            out.writeDouble(end);
            out.writeInt(count);
            out.writeInt(profiles.length);
            for (float[] profile : profiles) {
                for (int k = 0; k < count; k++) {
                    out.writeFloat(profile[k]);
                }
            }
        }
    }
}
