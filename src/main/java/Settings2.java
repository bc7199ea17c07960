/** The display settings applied to a gather before it is drawn: each record's samples times the gain. */
public class Settings2 {

    public float gain = 1;

    public void apply(AudioTrackList gather) {
        for (int i = 0; i < gather.size(); i++) {
            float[] samples = gather.get(i).samples;
            for (int s = 0; s < samples.length; s++) {
                samples[s] *= gain;
            }
        }
    }
}
