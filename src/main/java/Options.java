/** Flag read by ImageTransferable; false is the normal path. */
public class Options {

    public static boolean flag;
}
