/** Another name of {@link EventBus}. */
public class Events extends EventBus {
}
