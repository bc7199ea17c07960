/*
 * Draws a table's rows as markers on a chart, finds the row nearest a point, and reports the
 * points' bounding box. The table and the column names are set beforehand through the setters.
 * Each method looks the columns up by name on every call, so a column renamed or set later takes
 * effect at the next draw.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * The rows of a table drawn as markers at two of its columns (x, y), coloured by a third
 * when it is set (over the chart's range while that is enabled, else over the column's).
 */
public class MapLayer implements ChartElement {

    public boolean active;
    public Color color = Color.BLUE;
    public int markerSize = 5;
    public MarkerShape markerShape = MarkerShape.FilledOval;
    /** The marker's shape as some owners set it, in place of {@link #markerShape} while set. */
    public MarkerShape shape;
    /** Whether the markers are drawn (as while active), lines between them and their labels. */
    public boolean showMarkers, showLines, showLabels;
    /**
     * Must be set before use; render returns early while it is null.
     */
    protected DataTable data;
    protected String firstColumn;
    protected String secondColumn;
    protected String thirdColumn;

    public void setData(DataTable data) {
        this.data = data;
    }

    public void setFirstColumn(String name) {
        firstColumn = name;
    }

    public void setSecondColumn(String name) {
        secondColumn = name;
    }

    public void setThirdColumn(String name) {
        thirdColumn = name;
    }

    public void setXColumn(String name) {
        setFirstColumn(name);
    }

    public void setYColumn(String name) {
        setSecondColumn(name);
    }

    /** The row nearest to the place, or -1. */
    public int findNearest(double x, double y) throws Exception {
        // A linear scan by straight-line distance in data units; an empty table leaves -1.
        int nearest = -1;
        double best = Double.MAX_VALUE;
        int cx = data.getColumnIndex(firstColumn);
        int cy = data.getColumnIndex(secondColumn);
        for (int row = 0; row < data.getRowCount(); row++) {
            double d = Math.hypot(data.getDouble(row, cx) - x, data.getDouble(row, cy) - y);
            // Strict less-than keeps the first of equally near rows: for rows at (0,0) and (2,0)
            // and the point (1,0), both distances are 1 and row 0 is returned.
            if (d < best) {
                best = d;
                nearest = row;
            }
        }
        return nearest;
    }

    @Override
    public int getDrawOrder(int mode) {
        return 1;
    }

    @Override
    public void render(PaintContext context, int pass) {
        try {
            // Markers are drawn only in pass 1, and only when either active or showMarkers is set.
            if (!(active || showMarkers) || pass != 1 || data == null) {
                return;
            }
            int cx = data.getColumnIndex(firstColumn);
            int cy = data.getColumnIndex(secondColumn);
            // -1 means no colour column, and every marker takes the single color.
            int cv = thirdColumn == null ? -1 : data.getColumnIndex(thirdColumn);
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            // Finds the colour column's span; the loop is skipped when there is no colour column.
            // On an empty table min and max stay at their extremes, but no rows are drawn then
            // anyway.
            for (int row = 0; cv >= 0 && row < data.getRowCount(); row++) {
                min = Math.min(min, data.getDouble(row, cv));
                max = Math.max(max, data.getDouble(row, cv));
            }
            // An enabled chart range replaces the column's own span, so colours follow the chart's
            // range rather than this table's values.
            if (context.range.isEnabled()) {
                min = context.range.getMin();
                max = context.range.getMax();
            }
            Graphics2D g = context.graphics;
            Scale s = context.scale;
            g.setColor(color);
            // A data value maps to a pixel as scale times value plus offset, cut to an int: with
            // scale 2 and offset 10, x = 5 lands at pixel 20.
            for (int row = 0; row < data.getRowCount(); row++) {
                if (cv >= 0) {
                    // Each row's colour comes from its value placed between min and max.
                    g.setColor(RangeModel.color(data.getDouble(row, cv), min, max));
                }
                (shape != null ? shape : markerShape).draw(g, (int) (s.getScaleX() * data.getDouble(row, cx) + s.getOffsetX()),
                        (int) (s.getScaleY() * data.getDouble(row, cy) + s.getOffsetY()), markerSize);
            }
        } catch (Exception e) {
            // An exception stops the drawing of the remaining rows for this pass and is only
            // logged.
            ErrorLog.log(e);
        }
    }

    @Override
    public Rectangle2D getExtent() {
        try {
            int cx = data.getColumnIndex(firstColumn);
            int cy = data.getColumnIndex(secondColumn);
            // Starts as null, so the first point seeds a zero-size rectangle and each later point
            // widens it; an empty table returns null.
            Rectangle2D.Double extent = null;
            for (int row = 0; row < data.getRowCount(); row++) {
                if (extent == null) {
                    extent = new Rectangle2D.Double(data.getDouble(row, cx), data.getDouble(row, cy), 0, 0);
                } else {
                    extent.add(data.getDouble(row, cx), data.getDouble(row, cy));
                }
            }
            return extent;
        } catch (Exception e) {
            // Any exception, such as data not yet set, gives null instead of an extent.
            return null;
        }
    }
}
