/** What registers with the {@link EventBus} to hear of the program's events. */
public interface AppEventListener {
}
