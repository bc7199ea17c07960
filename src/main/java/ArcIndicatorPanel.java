/*
 * Paints a filled circle on a solid background with one pie-shaped wedge, or two opposite wedges,
 * centred on the direction held in the public angle fields. Callers set those fields and the panel
 * shows them the next time it is painted. Any exception raised while painting is passed to
 * ErrorLog and does not propagate.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;

public class ArcIndicatorPanel extends JPanel {

    public double startAngle = 0.0;
    public double sweepAngle = 45.0;
    public Color backgroundColor = Color.LIGHT_GRAY;
    public Color circleColor = Color.RED;
    public Color arcColor = Color.GREEN;
    public boolean showSecondArc = false;
    final AngleEditor owner;

    protected ArcIndicatorPanel(AngleEditor angleEditor) {
        super();
        owner = angleEditor;
    }

    @Override
    public void paintComponent(Graphics graphics) {
        try {
            Dimension size = getSize();
            Graphics2D graph = (Graphics2D) graphics;
            graph.setColor(backgroundColor);
            graph.fillRect(0, 0, size.width, size.height);
            int centerX = size.width / 2;
            int centerY = size.height / 2;
            // The circle is inset 5 pixels from the shorter half-dimension, so a 200x120 panel
            // gives centre (100, 60) and radius 55. A panel under about 10 pixels across gives a
            // zero or negative radius.
            int radius = Math.min(centerX, centerY) - 5;
            graph.setColor(circleColor);
            graph.fillOval(centerX - radius, centerY - radius, 2 * radius, 2 * radius);
            graph.setColor(arcColor);
            // Arc2D measures degrees counter-clockwise from three o'clock, so subtracting half the
            // sweep centres the wedge on startAngle; the defaults 0 and 45 fill from -22.5 to 22.5
            // degrees.
            graph.fill(new Arc2D.Double(centerX - radius, centerY - radius, 2 * radius, 2 * radius,
                    startAngle - sweepAngle / 2.0, sweepAngle, Arc2D.PIE));
            if (showSecondArc) {
                // The second wedge has the same width, rotated 180 degrees so it points the
                // opposite way.
                graph.fill(new Arc2D.Double(centerX - radius, centerY - radius, 2 * radius, 2 * radius,
                        180.0 + startAngle - sweepAngle / 2.0, sweepAngle, Arc2D.PIE));
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
