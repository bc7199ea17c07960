import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.EnumSet;

/**
 * The traces of the gathers added, drawn as wiggles side by side: evenly spaced, or, with
 * a range, only those from the first record of it to the last (numbered from 0).
 */
public class Trace {

    protected final EnumSet<TraceOption> options = EnumSet.noneOf(TraceOption.class);
    protected final ArrayList<AudioTrackList> gathers = new ArrayList<AudioTrackList>();
    protected double from = 0, to = Double.MAX_VALUE;

    public void addOption(TraceOption option) {
        options.add(option);
    }

    public void setRange(double from, double to) {
        this.from = from;
        this.to = to;
    }

    public void add(AudioTrackList gather) {
        gathers.add(gather);
    }

    /** Draws the records in the range across the width, each sample down the height. */
    public void draw(Graphics2D g, int width, int height) {
        ArrayList<Record> shown = new ArrayList<Record>();
        for (AudioTrackList gather : gathers) {
            for (int i = 0; i < gather.size(); i++) {
                if (options.contains(TraceOption.UniformSpacing) || i >= from && i <= to) {
                    shown.add(gather.get(i));
                }
            }
        }
        double step = width / (double) Math.max(1, shown.size());
        for (int r = 0; r < shown.size(); r++) {
            float[] samples = shown.get(r).samples;
            float peak = 1e-9f;
            for (float sample : samples) {
                peak = Math.max(peak, Math.abs(sample));
            }
            int center = (int) ((r + 0.5) * step);
            for (int s = 1; s < samples.length; s++) {
                g.drawLine(center + (int) (samples[s - 1] / peak * step / 2), (s - 1) * height / samples.length,
                        center + (int) (samples[s] / peak * step / 2), s * height / samples.length);
            }
        }
    }
}
