import java.awt.Color;
import java.awt.Polygon;

/**
 * The selection polygon drawn on the maps: its corners at xs, ys. The static flag is read by
 * the scrambled control flow: the normal path runs at false.
 */
public class Flags5 implements ChartElement {

    public static boolean toggle;

    public double[] xs = new double[0];
    public double[] ys = new double[0];

    public void clear() {
        xs = new double[0];
        ys = new double[0];
    }

    /** The corners as text, "x y" after one another. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < xs.length; i++) {
            text.append(i > 0 ? " " : "").append(xs[i]).append(' ').append(ys[i]);
        }
        return text.toString();
    }

    /** Takes the corners from their text. */
    public void parse(String text) {
        String[] values = text.trim().isEmpty() ? new String[0] : text.trim().split("\\s+");
        xs = new double[values.length / 2];
        ys = new double[values.length / 2];
        for (int i = 0; i < xs.length; i++) {
            xs[i] = Double.parseDouble(values[2 * i]);
            ys[i] = Double.parseDouble(values[2 * i + 1]);
        }
    }

    @Override
    public int getDrawOrder(int mode) {
        return 1;
    }

    @Override
    public void render(PaintContext context, int pass) {
        if (pass != 1 || xs.length < 3) {
            return;
        }
        Polygon shape = new Polygon();
        for (int i = 0; i < xs.length; i++) {
            shape.addPoint((int) (context.scale.getScaleX() * xs[i] + context.scale.getOffsetX()),
                    (int) (context.scale.getScaleY() * ys[i] + context.scale.getOffsetY()));
        }
        context.graphics.setColor(Color.MAGENTA);
        context.graphics.setStroke(Strokes.basic);
        context.graphics.drawPolygon(shape);
    }
}
