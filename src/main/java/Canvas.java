import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;

/** An image that its plot's layers are drawn on, in their order, within its axes' ranges. */
public class Canvas {

    /** The ranges of the two axes, with the scale of their units. */
    public static class Axes {
        protected double xScale = 1, xMin, xMax = 1, yScale = 1, yMin, yMax = 1;

        public void setX(double scale, double min, double max) {
            xScale = scale;
            xMin = min;
            xMax = max;
        }

        public void setY(double scale, double min, double max) {
            yScale = scale;
            yMin = min;
            yMax = max;
        }

        public double getXMin() {
            return xMin * xScale;
        }

        public double getXMax() {
            return xMax * xScale;
        }

        public double getYMin() {
            return yMin * yScale;
        }

        public double getYMax() {
            return yMax * yScale;
        }
    }

    /** The layers and the image they are drawn on. */
    public static class Plot {
        protected final ArrayList<Layer2> layers = new ArrayList<Layer2>();
        protected final BufferedImage image;

        public Plot(int width, int height) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }

        public ArrayList<Layer2> getLayers() {
            return layers;
        }

        public BufferedImage getImage() {
            return image;
        }
    }

    public final Axes axes = new Axes();
    public final Plot plot;

    public Canvas(int width, int height) {
        plot = new Plot(width, height);
    }

    /** Draws the layers afresh, lowest order first, on a white ground. */
    public void render() {
        Graphics2D g = plot.image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, plot.image.getWidth(), plot.image.getHeight());
        g.setColor(Color.black);
        plot.layers.sort(Comparator.comparingInt(layer -> layer.order));
        for (Layer2 layer : plot.layers) {
            layer.trace.draw(g, plot.image.getWidth(), plot.image.getHeight());
        }
        g.dispose();
    }
}
