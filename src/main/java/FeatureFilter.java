/**
 * Smooths each record of a gather along time: an exponential filter with the time constant
 * tau in milliseconds (at the gather's sample interval; a millisecond a sample without
 * one), run forward, then backward, so that nothing shifts in time.
 */
public class FeatureFilter {

    protected double tau = 40;
    protected AudioTrackList input;

    public void setTau(double tau) {
        this.tau = tau;
    }

    public void setInput(AudioTrackList input) {
        this.input = input;
    }

    /** A copy of the input with its samples smoothed: the filter's one output. */
    public AudioTrackList getOutput(int index) {
        AudioTrackList output = new AudioTrackList();
        input.copyTo(output);
        double step = input.sampleInterval > 0 ? input.sampleInterval / 1000.0 : 1;
        float weight = (float) (1 - Math.exp(-step / tau));
        for (int i = 0; i < output.size(); i++) {
            float[] samples = output.get(i).samples;
            for (int t = 1; t < samples.length; t++) {
                samples[t] = samples[t - 1] + weight * (samples[t] - samples[t - 1]);
            }
            for (int t = samples.length - 2; t >= 0; t--) {
                samples[t] = samples[t + 1] + weight * (samples[t] - samples[t + 1]);
            }
        }
        return output;
    }
}
