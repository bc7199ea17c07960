/** An entry whose enabled state an {@link EntryStateListener} follows. */
public interface DataEntry {
}
