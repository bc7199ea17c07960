/** A flag read by the scrambled control flow: the normal path runs at false, and nothing sets it. */
public class Flags5 {
    public static boolean toggle;
}
