import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Maps keys made of one or more ints to values. */
public class KeyIndex<T> {

    protected final HashMap<List<Integer>, T> map = new HashMap<List<Integer>, T>();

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
}
