/** Another name of {@link AngleSlider}. */
public class SliderControl extends AngleSlider {

    /**
     * Passes every argument unchanged, in the same order, to the AngleSlider constructor.
     */
    public SliderControl(Configurable listener, Object owner, String label, int orientation, double value, double min,
            double max) {
        super(listener, owner, label, orientation, value, min, max);
    }
}
