/** One group of a gather's records: the value they share and the records as a gather. */
public class TrackEntry {

    public final double key;
    public final AudioTrackList tracks = new AudioTrackList();

    public TrackEntry(double key, FieldSchema schema, int sampleInterval) {
        this.key = key;
        tracks.schema = schema;
        tracks.sampleInterval = sampleInterval;
    }
}
