import java.util.ArrayList;

/**
 * A point of a {@link Transect}: its number, its place, the file of the traces it took and
 * how many it holds, and the traces taken since they were last written to the file.
 */
public class ProbePoint {

    public int index;
    public int recordCount;
    public double x;
    public double y;
    public String path;
    public final ArrayList<Sample> samples = new ArrayList<Sample>();
}
