/** Another name of {@link KeyIndex}, with keys of three ints. */
public class TripleKeyMap<T> extends KeyIndex<T> {
}
