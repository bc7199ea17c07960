import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/** A straight feature on a map, from (x1, y1) to (x2, y2), drawn at the default level. */
public class Feature implements ChartElement {

    public static int defaultStyle = 0;

    public Color color = Color.BLACK;

    public double x1;
    public double y1;
    public double x2;
    public double y2;

    /** Sets the line; a profile also samples the dataset along it (see {@link ProfileSeries}). */
    public void update(DebugFlags dataset, double x1, double y1, double x2, double y2, boolean log, double scale) throws Exception {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public int getDrawOrder(int mode) {
        return defaultStyle;
    }

    @Override
    public void render(PaintContext context, int pass) {
        if (pass == 1) {
            Scale s = context.scale;
            context.graphics.setColor(color);
            context.graphics.setStroke(Strokes.basic);
            context.graphics.drawLine((int) (s.getScaleX() * x1 + s.getOffsetX()), (int) (s.getScaleY() * y1 + s.getOffsetY()),
                    (int) (s.getScaleX() * x2 + s.getOffsetX()), (int) (s.getScaleY() * y2 + s.getOffsetY()));
        }
    }

    @Override
    public Rectangle2D getExtent() {
        return new Line2D.Double(x1, y1, x2, y2).getBounds2D();
    }
}
