import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * A named series of points with its legend style (colour, marker size and shape) and a
 * value. For picks in time it also holds the velocity (scale) that turns distance into
 * time, and the origin (time, position) of a line whose time is added.
 * It draws itself as a line through its points with a marker at each.
 */
public class Series implements ChartElement {

    public String name;
    public double value;
    public ArrayList<Point> points = new ArrayList<Point>();
    public Color color = Color.BLACK;
    public int size = 5;
    public MarkerShape shape = MarkerShape.FilledSquare;
    public boolean weight;
    public double scale = 1;
    public boolean offsetEnabled;
    public Point origin = new Point();

    /** The time at x of the line through (position, time) whose slope is the scale's slowness (ms per unit). */
    public double offsetAt(double time, double position, float x, boolean absolute) {
        double distance = x - position;
        return time + 1000.0 * (absolute ? Math.abs(distance) : distance) / scale;
    }

    @Override
    public int getDrawOrder(int mode) {
        return 1;
    }

    @Override
    public void render(PaintContext context, int pass) {
        if (pass != 1) {
            return;
        }
        Graphics2D g = context.graphics;
        Scale s = context.scale;
        g.setColor(color);
        g.setStroke(Strokes.basic);
        int lastX = 0;
        int lastY = 0;
        for (int i = 0; i < points.size(); i++) {
            int x = (int) (s.getScaleX() * points.get(i).x + s.getOffsetX());
            int y = (int) (s.getScaleY() * points.get(i).y + s.getOffsetY());
            if (i > 0) {
                g.drawLine(lastX, lastY, x, y);
            }
            shape.draw(g, x, y, size);
            lastX = x;
            lastY = y;
        }
    }

    @Override
    public Rectangle2D getExtent() {
        Rectangle2D.Double extent = null;
        for (Point p : points) {
            if (extent == null) {
                extent = new Rectangle2D.Double(p.x, p.y, 0, 0);
            } else {
                extent.add(p.x, p.y);
            }
        }
        return extent;
    }
}
