/** The events marked on traces: the largest sample, the smallest, or none. */
public enum EventType {
    Peak, Trough, NoEvent
}
