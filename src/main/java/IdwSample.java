/** A control point of an inverse-distance model: its place, the half-sizes of its box, its value, and the pixel it was last drawn at. */
public class IdwSample {

    protected final IdwPointLayer layer;
    public double x;
    public double y;
    public double rx;
    public double ry;
    public double value;
    public int sx;
    public int sy;

    public IdwSample(IdwPointLayer layer) {
        this.layer = layer;
    }
}
