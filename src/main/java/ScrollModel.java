import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Shows the output gather of a chain as wiggle traces, extent of them from the position
 * on, out of its maximum (its count of records). It follows the chain's updates and tells
 * its listeners when its range changes.
 */
public class ScrollModel extends JComponent implements ChangeListener2 {

    protected final DataSource2 source;
    protected final ArrayList<ScrollListener> listeners = new ArrayList<ScrollListener>();
    protected AudioTrackList gather;
    public int position;
    public int extent = 24;
    public int maximum;

    public ScrollModel(DataSource2 source) {
        this.source = source;
        source.addListener(this);
        setPreferredSize(new java.awt.Dimension(400, 200));
    }

    public void addScrollListener(ScrollListener listener) {
        listeners.add(listener);
    }

    /** Takes the chain's new output. */
    @Override
    public void call(Object type, Object data) {
        gather = source.getOutput();
        maximum = gather == null ? 0 : gather.size();
        position = Math.max(0, Math.min(position, maximum - extent));
        for (ScrollListener listener : listeners) {
            listener.onModelChanged(this);
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        float peak = 0;
        for (int i = 0; i < maximum; i++) {
            for (float sample : gather.get(i).samples) {
                peak = Math.max(peak, Math.abs(sample));
            }
        }
        peak = peak == 0 ? 1 : peak;
        double width = getWidth() / (double) extent;
        for (int i = position; i < Math.min(maximum, position + extent); i++) {
            float[] samples = gather.get(i).samples;
            int center = (int) ((i - position + 0.5) * width);
            for (int s = 1; s < samples.length; s++) {
                g.drawLine(center + (int) (samples[s - 1] / peak * width / 2), (s - 1) * getHeight() / samples.length,
                        center + (int) (samples[s] / peak * width / 2), s * getHeight() / samples.length);
            }
        }
    }
}
