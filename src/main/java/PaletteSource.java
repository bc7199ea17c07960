import java.awt.Color;

/**
 * The range of values that a palette's colours span, with the scale of their units. Made
 * with a title, it is a slider of that range within its limits; its listeners hear each
 * move: call(this, null).
 */
public class PaletteSource extends BoxPanel implements RangeListener {

    /** The colours from the least value to the greatest: blue, through green, to red. */
    public static final Color[] SPECTRUM = new Color[64];

    static {
        for (int i = 0; i < SPECTRUM.length; i++) {
            SPECTRUM[i] = RangeModel.color(i, 0, SPECTRUM.length - 1);
        }
    }

    protected double min, max, scale = 1;
    protected Color[] palette = SPECTRUM;
    protected final ChangeNotifier listeners = new ChangeNotifier();
    protected RangeSlider slider;

    public PaletteSource(double min, double max) {
        super(Orientation.Horizontal, 0, null);
        this.min = min;
        this.max = max;
    }

    /** A slider under the title, with the caption as its tip. */
    public PaletteSource(String title, String caption) {
        super(Orientation.Vertical, 0, title);
        slider = addItem(new RangeSlider(this), 0);
        slider.getModel().setEnabled(true);
        slider.setToolTipText(caption);
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getMinimum() {
        return getMin();
    }

    public double getMaximum() {
        return getMax();
    }

    public double getScale() {
        return scale;
    }

    public Color[] getPalette() {
        return palette;
    }

    public ChangeNotifier getListeners() {
        return listeners;
    }

    /** Sets the slider's limits and chooses all of them. */
    public void setRange(double min, double max) {
        slider.getModel().setLimits(min, max);
        notifyOwner(slider);
    }

    public void configure(Color[] palette, double min, double max) {
        this.palette = palette;
        this.min = min;
        this.max = max;
    }

    /** The colour of the value: that of its place in the range, the end colours beyond it. */
    public Color colorOf(double value) {
        double f = max > min ? (value - min) / (max - min) : 0.5;
        return palette[(int) Math.round(Math.max(0, Math.min(1, f)) * (palette.length - 1))];
    }

    @Override
    public void updateFields(Object source) {
        min = slider.getModel().getMin();
        max = slider.getModel().getMax();
        slider.repaint();
        listeners.notifyListeners(this, null);
    }

    @Override
    public void notifyOwner(Object source) {
        updateFields(source);
    }
}
