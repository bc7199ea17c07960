/** Flag read by TableMerger; false is the normal path. */
public class ConfigFlags {

    public static boolean singlePass;
}
