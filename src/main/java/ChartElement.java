import java.awt.geom.Rectangle2D;

/** Something a chart draws in its passes (0: areas, 1: points and lines), and the readings it is given. */
public interface ChartElement {

    default boolean handlesMode(int mode) {
        return false;
    }

    int getDrawOrder(int mode);

    void render(PaintContext context, int pass);

    default void onReadingsChanged(Reading reading, Reading other, int index) {
    }

    default void onReading(Reading reading, int index) {
    }

    /** The data area the element covers, or null; the chart's view is fitted to these. */
    default Rectangle2D getExtent() {
        return null;
    }
}
