import java.util.ArrayList;

/** The messages that the changes to the project's tables leave ({@link Project#report}), printed at each update. */
public class Reporter {

    protected static final Reporter instance = new Reporter();

    protected final ArrayList<String> messages = new ArrayList<String>();

    public static Reporter getInstance() {
        return instance;
    }

    public synchronized void add(String message) {
        messages.add(message);
    }

    /** Prints the messages on standard output and starts afresh. */
    public synchronized void update() {
        for (String message : messages) {
            System.out.println(message);
        }
        messages.clear();
    }
}
