/** A flag read by TableExporter; 0 is the normal path. */
public class Config2 {

    public static int mode;
}
