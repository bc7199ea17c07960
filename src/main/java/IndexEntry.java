/** A key of an {@link Index} (as its name) and the value it maps to. */
public class IndexEntry {

    public String name;
    public double value;
}
