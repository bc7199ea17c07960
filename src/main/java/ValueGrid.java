/**
 * A grid of values along a transect ({@link Defaults}): a column for each point (x its
 * number), a row for each node of an axis (y the node's value on the axis), drawn at once.
 */
public class ValueGrid extends Defaults {

    public ValueGrid(int points, int nodes) {
        super(points, nodes, 1);
        active = true;
        setAxis(0.0, 1);
    }

    public void set(int point, int node, float value) {
        values[node * cols + point] = value;
    }

    /** Sets the axis: its first node at origin, the others step apart. */
    public void setAxis(double origin, float step) {
        for (int i = 0; i < values.length; i++) {
            xs[i] = i % cols;
            ys[i] = origin + step * (i / cols);
        }
    }
}
