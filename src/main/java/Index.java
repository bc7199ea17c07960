import java.util.HashMap;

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

    public int c(int key) {
        return get(key);
    }

    public int size() {
        return map.size();
    }
}
