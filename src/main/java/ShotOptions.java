import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Groups the records of a gather: by shot, into bins of offset, or by the values of a column. */
public class ShotOptions {

    protected AudioTrackList target;
    public final ArrayList<TrackEntry> groups = new ArrayList<TrackEntry>();

    public void setTarget(AudioTrackList target) {
        this.target = target;
    }

    public void setTracks(AudioTrackList target) {
        setTarget(target);
    }

    /** A group for each shot: the records of the same source key. */
    public void useShots() {
        groupBy(Project.DATA, ColumnNames.SOURCE);
    }

    /** Count bins of equal width from the least offset to the greatest; a group for each bin that holds records. */
    public void useBins(int count) {
        int column = target.getSchema().getColumnIndex(Project.DATA, ColumnNames.OFFSET);
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int i = 0; i < target.size(); i++) {
            min = Math.min(min, value(column, i));
            max = Math.max(max, value(column, i));
        }
        double first = min, width = Math.max(max - min, 1e-9) / count;
        group(i -> Math.min(count - 1, Math.floor((value(column, i) - first) / width)));
    }

    /** A group for each value of the column (of the group code and the name). */
    public void useSource(String name, String code) {
        groupBy(code, name);
    }

    public void groupBy(String group, String name) {
        int column = target.getSchema().getColumnIndex(group, name);
        group(i -> value(column, i));
    }

    protected double value(int column, int record) {
        return column < 0 ? 0 : target.get(record).getValues().getDouble(column);
    }

    /** What group a record falls in. */
    protected interface Key {
        double of(int record);
    }

    protected void group(Key key) {
        LinkedHashMap<Double, TrackEntry> found = new LinkedHashMap<Double, TrackEntry>();
        for (int i = 0; i < target.size(); i++) {
            found.computeIfAbsent(key.of(i), k -> new TrackEntry(k, target.schema, target.sampleInterval)).tracks.records
                    .add(target.get(i));
        }
        groups.clear();
        groups.addAll(found.values());
    }
}
