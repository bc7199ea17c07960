/** Another name of {@link EventBus}, which also marks events on the traces of a gather. */
public class Events extends EventBus {

    public static final String GROUP = "event", TIME = "time";

    /**
     * Marks the event of the type on each record: the time (ms) of its largest sample for a
     * peak, of its smallest for a trough, moved by the shift (ms); with no event, none (NaN).
     */
    public static void mark(AudioTrackList gather, EventType type, float shift) {
        int column = gather.getSchema().addColumn(GROUP, TIME, ColumnType.Double);
        float sign = type == EventType.Trough ? -1 : 1;
        for (int i = 0; i < gather.size(); i++) {
            Record record = gather.get(i);
            int at = 0;
            for (int s = 1; s < record.samples.length; s++) {
                at = sign * record.samples[s] > sign * record.samples[at] ? s : at;
            }
            record.values.setDouble(column, type == EventType.NoEvent || record.samples.length == 0 ? Double.NaN
                    : at * record.getSpectrum().getStep() + shift);
        }
    }
}
