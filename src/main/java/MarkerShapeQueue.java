import java.awt.Color;

/** Another name of {@link SeriesRegistry}: the marker style of each series of a gather's values. */
public class MarkerShapeQueue extends SeriesRegistry {

    public void clear() {
        clearSeries();
    }

    public void add(String name, Color color, int size, MarkerShape shape) {
        addEntry(name, color, size, shape);
    }
}
