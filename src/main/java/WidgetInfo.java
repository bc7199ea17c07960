/** Another name of {@link Widget}. */
public interface WidgetInfo extends Widget {
}
