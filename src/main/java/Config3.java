/** Flags read by BinnedTimeSeries and ProgressListPanel; false is the normal path. */
public class Config3 {

    public static boolean singlePass;
    public static boolean active;
}
