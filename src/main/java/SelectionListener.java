/** Is told which option was chosen, by the callback {@code call(source, value)}. */
public interface SelectionListener extends ChangeListener2 {

    default void onSelectionChanged(Object source, Object value) {
        call(source, value);
    }
}
