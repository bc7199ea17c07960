/** Flags read by the scrambled control flow; the normal path runs at the value they hold (0). */
public class Guard {

    public static int flag;
    public static int level;
}
