import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Maps keys made of one or more ints to values, kept in the order they were added. */
public class KeyIndex<T> {

    protected final LinkedHashMap<List<Integer>, T> map = new LinkedHashMap<List<Integer>, T>();

    protected static List<Integer> key(int... keys) {
        ArrayList<Integer> key = new ArrayList<Integer>();
        for (int k : keys) {
            key.add(k);
        }
        return key;
    }

    public boolean contains(int... keys) {
        return map.containsKey(key(keys));
    }

    public T get(int... keys) {
        return map.get(key(keys));
    }

    public void put(T value, int... keys) {
        map.put(key(keys), value);
    }

    public void add(T value, int... keys) {
        put(value, keys);
    }

    /** The values, in the order they were added. */
    public ArrayList<T> entries() {
        return new ArrayList<T>(map.values());
    }
}
