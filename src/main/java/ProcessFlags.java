/** A flag read by ConfigPanel; false is the normal path. */
public class ProcessFlags {

    public static boolean toggled;
}
