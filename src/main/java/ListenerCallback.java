/** Receives the notifications of a {@link ListenerList}. */
public interface ListenerCallback {

    void call(Object type, Object data);
}
