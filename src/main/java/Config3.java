/**
 * What a gather is grouped by: shot, receiver or bin. Its flags are read by
 * BinnedTimeSeries, ProgressListPanel and ExportPanel; false is the normal path.
 */
public enum Config3 {
    Shot, Receiver, Bin;

    public static boolean singlePass;
    public static boolean active;
    public static boolean debug;
}
