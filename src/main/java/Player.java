/** What plays the gathers: it holds the selection of their tracks. */
public class Player {

    protected final TrackSelector trackSelector = new TrackSelector();

    public TrackSelector getTrackSelector() {
        return trackSelector;
    }
}
