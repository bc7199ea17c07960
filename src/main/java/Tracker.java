/** Keeps count of the gathers and records that went by, with the titles of the last. */
public class Tracker {

    protected String[] info;
    public int gathers, records;

    public void updateInfo(String[] info) {
        this.info = info;
    }

    public void track(AudioTrackList gather) {
        gathers++;
        records += gather.size();
    }
}
