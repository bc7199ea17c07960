/**
 * Receives a DataEntry when it is enabled or disabled, with a bulk flag.
 */
public interface EntryStateListener {
    public void onEntryEnabled(DataEntry e, boolean bulk);
    public void onEntryDisabled(DataEntry e, boolean bulk);
}
