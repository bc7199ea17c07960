import java.util.ArrayList;

/** A run of consecutive keys of an {@link Index}: its number, first and last key, length, and an entry per key. */
public class IndexGroup {

    public int number;
    public int start;
    public int end;
    public int length;
    public ArrayList<IndexEntry> entries = new ArrayList<IndexEntry>();
}
