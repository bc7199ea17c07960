/** Scores a series: the share (0 to 1) of its energy that its strongest window of samples holds. */
public class SignalAnalyzer {

    public float analyze(float[] values, int window) {
        window = Math.max(1, Math.min(window, values.length));
        double total = 0, inWindow = 0, strongest = 0;
        for (int i = 0; i < values.length; i++) {
            total += values[i] * values[i];
            inWindow += values[i] * values[i] - (i >= window ? values[i - window] * values[i - window] : 0);
            strongest = Math.max(strongest, inWindow);
        }
        return total > 0 ? (float) (strongest / total) : 0;
    }
}
