/** A key and its value, as a {@link SessionRecord} keeps them. */
public class Entry {

    public long key;
    public long value;

    public Entry(long key, long value) {
        this.key = key;
        this.value = value;
    }
}
