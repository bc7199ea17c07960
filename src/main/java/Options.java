/** Flags read by ImageTransferable and BulkValueDialog; false is the normal path. */
public class Options {

    public static boolean flag;
    public static boolean testMode;
}
