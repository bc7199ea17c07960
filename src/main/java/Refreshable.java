/** Hears the program's events that the {@link EventBus} posts: the event, who posted it and its data. */
public interface Refreshable {

    default void onProjectEvent(AppEvent event, Object source, Object data) {
    }
}
