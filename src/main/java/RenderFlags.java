/** Flag read by TableCellRendererPanel; false is the normal path. */
public class RenderFlags {

    public static boolean enabled;
}
