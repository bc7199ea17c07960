/** A step or panel whose settings the user edits; its sliders tell it when their values change. */
public interface Configurable {

    default void onChanged(Object source) {
    }
}
