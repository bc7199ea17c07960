import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/** Maps int keys to int values, such as a table's key values to its rows. */
public class Index {

    protected final HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

    public Index() {
    }

    /** Maps each value of the table's column to its row (to the first, for a repeated value). */
    public Index(DataTable table, String column) throws Exception {
        int col = table.getColumnIndex(column);
        for (int row = 0; col >= 0 && row < table.getRowCount(); row++) {
            map.putIfAbsent(table.getInt(row, col), row);
        }
    }

    public boolean contains(int key) {
        return map.containsKey(key);
    }

    public void put(int key, int value) {
        map.put(key, value);
    }

    public int get(int key) {
        return map.get(key);
    }

    public int size() {
        return map.size();
    }

    public int getGroupCount() {
        return getGroups().size();
    }

    /** The keys in order, in runs of consecutive keys. */
    public ArrayList<IndexGroup> getGroups() {
        ArrayList<IndexGroup> groups = new ArrayList<IndexGroup>();
        IndexGroup group = null;
        for (int key : new TreeSet<Integer>(map.keySet())) {
            if (group == null || key != group.end + 1) {
                group = new IndexGroup();
                group.number = groups.size() + 1;
                group.start = key;
                groups.add(group);
            }
            group.end = key;
            group.length++;
            IndexEntry entry = new IndexEntry();
            entry.name = Integer.toString(key);
            entry.value = map.get(key);
            group.entries.add(entry);
        }
        return groups;
    }
}
