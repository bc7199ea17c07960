/** A flag read by TextFileLoader; 0 is the normal path. */
public class LoopControl {

    public static int mode;
}
