/** Another name of {@link Widget}. */
public interface ActionHandler extends Widget {
}
