/** Flag read by ExportDialog; false is the normal path. */
public class GravityBackpack {

    public static boolean virtualMode;
}
