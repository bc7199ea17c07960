/** Flags read by the scrambled control flow; the normal path runs at the value they hold. */
public class AppFlags {

    public static int stopFlag;
}
