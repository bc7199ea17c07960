/**
 * What a widget tells of itself: its title, its description, its category and whether it
 * is available. Widgets are opened by class name through {@link WidgetManager};
 * {@link WidgetInfo} and {@link ActionHandler} are other names of this contract.
 */
public interface Widget {

    String getTitle();

    String getDescription();

    String getCategory();

    boolean isAvailable();
}
