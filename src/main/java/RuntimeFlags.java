/** Flags read by the scrambled control flow; 0 is the normal path. */
public class RuntimeFlags {

    public static int mode;
    public static int loadCount;
    public static boolean stop;
    public static int loopGuard;
    public static boolean singlePass;
}
