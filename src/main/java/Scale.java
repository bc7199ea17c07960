import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** Maps data coordinates to pixels on each axis: pixel = scale * value + offset. */
public class Scale {

    protected double scaleX = 1;
    protected double offsetX;
    protected double scaleY = 1;
    protected double offsetY;

    /** Fits the data area into the pixel area less the margin, y upwards; with {@code equal} one scale on both axes. */
    public void fit(Rectangle2D area, int width, int height, int margin, boolean equal) {
        double w = area.getWidth() > 0 ? area.getWidth() : 1;
        double h = area.getHeight() > 0 ? area.getHeight() : 1;
        scaleX = Math.max(1, width - 2 * margin) / w;
        scaleY = Math.max(1, height - 2 * margin) / h;
        if (equal) {
            scaleX = scaleY = Math.min(scaleX, scaleY);
        }
        scaleY = -scaleY;
        offsetX = width / 2.0 - scaleX * area.getCenterX();
        offsetY = height / 2.0 - scaleY * area.getCenterY();
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public double scaleX() {
        return getScaleX();
    }

    public double offsetX() {
        return getOffsetX();
    }

    public double scaleY() {
        return getScaleY();
    }

    public double offsetY() {
        return getOffsetY();
    }

    /** The data coordinates of a pixel. */
    public double toX(double pixel) {
        return (pixel - offsetX) / scaleX;
    }

    public double toY(double pixel) {
        return (pixel - offsetY) / scaleY;
    }

    /** Draws the outline of the data rectangle between the corners. */
    public void drawBounds(Graphics2D g, double x1, double y1, double x2, double y2) {
        int ax = (int) (scaleX * x1 + offsetX);
        int bx = (int) (scaleX * x2 + offsetX);
        int ay = (int) (scaleY * y1 + offsetY);
        int by = (int) (scaleY * y2 + offsetY);
        g.drawRect(Math.min(ax, bx), Math.min(ay, by), Math.abs(bx - ax), Math.abs(by - ay));
    }
}
