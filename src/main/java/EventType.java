/** Events posted on the {@link EventBus} under this name. */
public enum EventType {
    TraceTableReloaded
}
