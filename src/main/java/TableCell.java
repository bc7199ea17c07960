import java.util.HashMap;

/** Values by key for one group, looked up by CellBinding. */
public class TableCell {

    public final HashMap<Integer, Float> values = new HashMap<Integer, Float>();
    public float lastValue;

    /** Whether the key has a value; if so it becomes {@link #lastValue}. */
    public boolean find(int key) {
        Float value = values.get(key);
        if (value != null) {
            lastValue = value;
        }
        return value != null;
    }
}
