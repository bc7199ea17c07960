/*
 * Draws a bar over the model's limits with the chosen range and a handle at each end, and turns
 * mouse positions into values between those limits. A press picks the handle nearer the pressed
 * value and then acts as a drag. A drag changes the range only while the model is enabled, telling
 * the listener through updateFields, and a release then sends notifyOwner. valueAt and xOf map
 * between pixels and values over the width less a margin on each side.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * A bar over the limits of its range model with a handle at each end of the chosen range.
 * While the model is enabled, dragging moves the nearer handle; its listener is told
 * while the range moves and when the handle is let go.
 */
public class RangeSlider extends JComponent {

    protected static final int MARGIN = 8;
    protected final RangeModel model = new RangeModel();
    protected final RangeListener listener;
    protected boolean movingMin;

    public RangeSlider(RangeListener listener) {
        this.listener = listener;
        setPreferredSize(new Dimension(200, 24));
        setMinimumSize(new Dimension(50, 24));
        setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
        MouseInputAdapter mouse = new MouseInputAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                double v = valueAt(e.getX());
                // On a tie the min handle is chosen.
                movingMin = Math.abs(v - model.getMin()) <= Math.abs(v - model.getMax());
                mouseDragged(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (model.isEnabled()) {
                    double v = valueAt(e.getX());
                    // The moving handle is held at the other one, so the handles never cross;
                    // setRange then also keeps both within the limits.
                    model.setRange(movingMin ? Math.min(v, model.getMax()) : model.getMin(), movingMin ? model.getMax() : Math.max(v, model.getMin()));
                    listener.updateFields(RangeSlider.this);
                    repaint();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (model.isEnabled()) {
                    listener.notifyOwner(RangeSlider.this);
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public RangeModel getModel() {
        return model;
    }

    protected double valueAt(int x) {
        // With width 216 and MARGIN 8 the bar spans 200 pixels, so x = 108 gives f = 0.5, the
        // value midway between the limits; the max(1, ...) avoids dividing by zero on a narrow
        // component.
        double f = (x - MARGIN) / (double) Math.max(1, getWidth() - 2 * MARGIN);
        return model.getLow() + Math.max(0, Math.min(1, f)) * (model.getHigh() - model.getLow());
    }

    protected int xOf(double value) {
        double span = model.getHigh() - model.getLow();
        // With a zero span every value is drawn at the left margin.
        return MARGIN + (int) ((span > 0 ? (value - model.getLow()) / span : 0) * (getWidth() - 2 * MARGIN));
    }

    @Override
    protected void paintComponent(Graphics g) {
        int y = getHeight() / 2;
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(MARGIN, y - 2, getWidth() - 2 * MARGIN, 4);
        int a = xOf(model.getMin());
        int b = xOf(model.getMax());
        // While disabled, getMin and getMax return the limits, so the whole bar is drawn grey.
        g.setColor(model.isEnabled() ? Color.BLUE : Color.GRAY);
        g.fillRect(a, y - 2, b - a, 4);
        g.fillRect(a - 3, y - 8, 6, 16);
        g.fillRect(b - 3, y - 8, 6, 16);
    }
}
