/** Another name of {@link Configurable}: told by its sliders when their values change. */
public interface ChangeHandler extends Configurable {
}
