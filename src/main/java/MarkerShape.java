import java.awt.Graphics2D;

/** The shape of the marker drawn at each point of a series or map layer. */
public enum MarkerShape {
    FilledOval, FilledSquare, Plus;

    /** Draws the marker of the size centred on the pixel. */
    public void draw(Graphics2D g, int x, int y, int size) {
        int half = size / 2;
        if (this == FilledOval) {
            g.fillOval(x - half, y - half, size, size);
        } else if (this == FilledSquare) {
            g.fillRect(x - half, y - half, size, size);
        } else {
            g.drawLine(x - half, y, x + half, y);
            g.drawLine(x, y - half, x, y + half);
        }
    }
}
