/** A flag read by the scrambled control flow; 0 is the normal path. */
public class Config {

    public static int stopFlag;
}
