/** A flag read by TraceFileLoader; 0 is the normal path. */
public class Guard {

    public static int level;
}
