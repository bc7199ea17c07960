import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * A row of a timeline: the values of the data column it is named after, drawn from the
 * first row of the table to the last across its width, with a box at its top left that
 * switches it on and off.
 */
public class Cell2 {

    protected DataTable model;
    protected String label;
    protected boolean active;
    protected Color color = Color.BLUE;
    protected final Rectangle bounds = new Rectangle();

    public void setDataModel(DataTable model) {
        this.model = model;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Clears the row: it draws no column. */
    public void refresh() {
        label = null;
    }

    public boolean contains(int x, int y) {
        return bounds.contains(x, y);
    }

    protected Rectangle box() {
        return new Rectangle(bounds.x + 3, bounds.y + 3, 10, 10);
    }

    /** Switches the row on or off when the press is on its box; says whether it was. */
    public boolean press(int x, int y) {
        if (!box().contains(x, y)) {
            return false;
        }
        active = !active;
        return true;
    }

    public BufferedImage render(int x, int y, int width, int height) {
        bounds.setBounds(x, y, width, height);
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.GRAY);
        g.drawRect(0, 0, width - 1, height - 1);
        g.drawRect(3, 3, 10, 10);
        if (active) {
            g.fillRect(5, 5, 7, 7);
        }
        try {
            int col = label == null || model == null ? -1 : model.getColumnIndex(label);
            int n = col < 0 ? 0 : model.getRowCount();
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (int row = 0; row < n; row++) {
                min = Math.min(min, model.getDouble(row, col));
                max = Math.max(max, model.getDouble(row, col));
            }
            g.setColor(color);
            for (int row = 1; row < n; row++) {
                g.drawLine(xAt(row - 1, n, width), yAt(model.getDouble(row - 1, col), min, max, height),
                        xAt(row, n, width), yAt(model.getDouble(row, col), min, max, height));
            }
            g.setColor(Color.BLACK);
            g.drawString(label == null ? "" : label, 18, 13);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        g.dispose();
        return image;
    }

    protected static int xAt(int row, int rows, int width) {
        return (int) ((double) row / Math.max(1, rows - 1) * (width - 1));
    }

    protected static int yAt(double value, double min, double max, int height) {
        return height - 3 - (int) ((max > min ? (value - min) / (max - min) : 0.5) * (height - 20));
    }
}
