/** Flags read by the scrambled control flow; the normal path runs at the value they hold. */
public class LoopFlags {

    public static boolean breakLoops;
}
