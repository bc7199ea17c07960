/**
 * What a grid record ({@link ImageRecord}) is read with: the number that opens each record
 * and the count of values a record holds. The static flags are read by the scrambled control
 * flow: the normal path runs at false, and nothing sets them.
 */
public class DebugFlags2 {

    public static boolean flag;
    public static boolean exitLoops;
    public static boolean debug;
    public static boolean singlePass;

    public int magic;
    public int valueCount;
}
