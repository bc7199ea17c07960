/** A message and the time (milliseconds) it was given. */
public class MessageEvent {

    public final String message;
    public final long time;

    public MessageEvent(String message, long time) {
        this.message = message;
        this.time = time;
    }
}
