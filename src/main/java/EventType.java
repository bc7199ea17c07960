/** The events marked on traces (the largest sample, the smallest, or none), and those posted on the {@link EventBus}. */
public enum EventType {
    Peak, Trough, NoEvent, TraceTableReloaded
}
