/** Flags read by the scrambled control flow; the normal path runs at the value they hold. */
public class RunStats {

    public static int count;
}
