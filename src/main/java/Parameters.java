/** Flags read by the scrambled control flow; false is the normal path. */
public class Parameters {

    public static boolean singlePass;
}
