/** Another name of {@link AngleSlider}. */
public class ValueSlider extends AngleSlider {

    /**
     * Passes every argument unchanged, in the same order, to the AngleSlider constructor.
     */
    public ValueSlider(Configurable listener, Object owner, String label, int orientation, double value, double min,
            double max) {
        super(listener, owner, label, orientation, value, min, max);
    }
}
