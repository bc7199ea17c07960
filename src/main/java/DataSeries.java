import java.awt.Graphics2D;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Points on a map with a value each, drawn as markers coloured by value, or the stations of
 * lines read from an index file ("line station x y" on each line of text): a point's row is
 * its line, its column its station.
 */
public class DataSeries extends Series {

    protected boolean updating;

    public DataSeries() {
    }

    public DataSeries(String path) throws IOException {
        for (String text : Files.readAllLines(Paths.get(path))) {
            String[] fields = text.trim().split("\\s+");
            try {
                Point p = new Point();
                p.row = Integer.parseInt(fields[0]);
                p.col = Integer.parseInt(fields[1]);
                p.x = Double.parseDouble(fields[2]);
                p.y = Double.parseDouble(fields[3]);
                points.add(p);
            } catch (RuntimeException e) {
                // not a station
            }
        }
    }

    /** Adds a point of the row (line) with its value. */
    public void addPoint(double x, double y, float value, int row) {
        Point p = new Point();
        p.x = x;
        p.y = y;
        p.value = value;
        p.row = row;
        points.add(p);
    }

    protected Point station(int line, int station) {
        for (Point p : points) {
            if (p.row == line && p.col == station) {
                return p;
            }
        }
        return null;
    }

    public double getX(int line, int station) {
        Point p = station(line, station);
        return p == null ? Double.NaN : p.x;
    }

    public double getY(int line, int station) {
        Point p = station(line, station);
        return p == null ? Double.NaN : p.y;
    }

    /** The first station number. */
    public int getOffset() {
        return points.stream().mapToInt(p -> p.col).min().orElse(0);
    }

    public int getFirstIndex() {
        return points.stream().mapToInt(p -> p.row).min().orElse(0);
    }

    public int getLastIndex() {
        return points.stream().mapToInt(p -> p.row).max().orElse(-1);
    }

    /** Starts filling the series anew; it is not drawn until the filling ends. */
    public void beginUpdate() {
        updating = true;
        points.clear();
    }

    public void endUpdate() {
        updating = false;
    }

    /** The size of the markers. */
    public void setStyle(int size) {
        this.size = size;
    }

    @Override
    public void render(PaintContext context, int pass) {
        if (updating || pass != 1) {
            return;
        }
        double min = points.stream().mapToDouble(p -> p.value).min().orElse(0);
        double max = points.stream().mapToDouble(p -> p.value).max().orElse(1);
        Graphics2D g = context.graphics;
        Scale s = context.scale;
        for (Point p : points) {
            g.setColor(RangeModel.color(p.value, min, max));
            shape.draw(g, (int) (s.getScaleX() * p.x + s.getOffsetX()), (int) (s.getScaleY() * p.y + s.getOffsetY()), size);
        }
    }
}
