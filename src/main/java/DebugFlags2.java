/** Flags read by the scrambled control flow; false is the normal path. */
public class DebugFlags2 {

    public static boolean exitLoops;
}
