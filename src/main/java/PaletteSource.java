/** The range of values that a palette's colours span, with the scale of their units. */
public class PaletteSource {

    protected double min, max, scale = 1;

    public PaletteSource(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getScale() {
        return scale;
    }
}
