/** A layer of a {@link Canvas}'s plot: the trace it draws, and its place in the order of drawing. */
public class Layer2 {

    public Trace trace;
    public int order;
}
