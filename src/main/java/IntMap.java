/** Maps int keys to values. */
public class IntMap<T> extends KeyIndex<T> {

    public boolean containsKey(int key) {
        return contains(key);
    }
}
