/** Another name of {@link ChangeListener2}. */
public interface ValueChangeListener extends ChangeListener2 {
}
