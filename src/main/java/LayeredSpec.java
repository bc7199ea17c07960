import java.awt.geom.Rectangle2D;

/**
 * A layered model over the current project's geometry: cells of the given size along
 * the direction theta, with the picks it is fitted to. On a map it shows its outline.
 */
public class LayeredSpec extends GridSpec implements ChartElement {

    protected Parameters picks;

    public LayeredSpec(double theta, double thickness) {
        super(theta, 0, thickness, 0, false, false, 0);
    }

    public void setPicks(Parameters picks) {
        this.picks = picks;
    }

    @Override
    public int getDrawOrder(int mode) {
        return 1;
    }

    @Override
    public void render(PaintContext context, int pass) {
        getOutline().render(context, pass);
    }

    @Override
    public Rectangle2D getExtent() {
        return getOutline().getExtent();
    }
}
