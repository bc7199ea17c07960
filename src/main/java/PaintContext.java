import java.awt.Graphics2D;

/** What an element draws with: the graphics (also called g2), the data-to-pixel scale (also called transform), the value range and the pass. */
public class PaintContext {

    public final Graphics2D graphics;
    public final Scale scale;
    public final Scale transform;
    public final Graphics2D g2;
    public final RangeModel range;
    public int state;

    public PaintContext(Graphics2D graphics, Scale scale, RangeModel range) {
        this.graphics = graphics;
        this.scale = scale;
        this.transform = scale;
        this.g2 = graphics;
        this.range = range;
    }
}
