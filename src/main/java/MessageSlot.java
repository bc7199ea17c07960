/** A message row of a {@link ProgressTracker}: its text, and whether it was set since last taken. */
public class MessageSlot {

    public boolean pending;
    public String text = "";

    public MessageSlot(ProgressTracker tracker) {
    }
}
