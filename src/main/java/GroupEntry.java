import java.util.ArrayList;

/** A group of TableMerger's target table: its rows that match a source row, and that row. */
public class GroupEntry {

    public final int group;
    public final ArrayList<Integer> rows = new ArrayList<Integer>();
    public int matchRow = -1;

    public GroupEntry(int group) {
        this.group = group;
    }
}
