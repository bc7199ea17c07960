import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** Draws the scale of an axis along the top of a plot: a line with five ticks and their values. */
public class TopRenderer {

    protected boolean vertical;

    public BufferedImage render(int width, int height, double min, double max) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.black);
        int length = vertical ? height : width;
        for (int i = 0; i <= 4; i++) {
            int at = Math.min(length - 1, i * length / 4);
            String value = String.format("%.0f", min + i * (max - min) / 4);
            if (vertical) {
                g.drawLine(width - 6, at, width - 1, at);
                g.drawString(value, 2, Math.max(12, at));
            } else {
                g.drawLine(at, height - 6, at, height - 1);
                g.drawString(value, Math.min(at, width - 30), height - 8);
            }
        }
        g.dispose();
        return image;
    }
}
