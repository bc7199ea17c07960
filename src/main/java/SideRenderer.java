/** Draws the scale of an axis down the side of a plot. */
public class SideRenderer extends TopRenderer {

    public SideRenderer() {
        vertical = true;
    }
}
