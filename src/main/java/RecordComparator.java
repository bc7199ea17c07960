import java.util.Comparator;

/** Orders the records of an external sort by their first key, then their second. */
public class RecordComparator implements Comparator<RecordBuffer> {

    @Override
    public int compare(RecordBuffer a, RecordBuffer b) {
        return a.key1 != b.key1 ? Integer.compare(a.key1, b.key1) : Integer.compare(a.key2, b.key2);
    }
}
