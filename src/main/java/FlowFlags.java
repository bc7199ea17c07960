/** Flag read by FilePanel; false is the normal path. */
public class FlowFlags {

    public static boolean active;
}
