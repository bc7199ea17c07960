/** Marks the records of a gather whose largest absolute sample exceeds a limit; disabled, it marks none. */
public class TrackProcessor {

    public void process(AudioTrackList gather, boolean enabled, double limit) {
        for (int i = 0; i < gather.size(); i++) {
            float peak = 0;
            for (float sample : gather.get(i).samples) {
                peak = Math.max(peak, Math.abs(sample));
            }
            gather.get(i).marked = enabled && peak > limit;
        }
    }
}
