/** A flag read by ExportModule; false is the normal path. */
public class GlobalFlags {

    public static boolean breakLoops;
}
