/** Another name of the gather {@link AudioTrackList}. */
public class DataSink extends AudioTrackList {

    public static boolean flag;
}
