import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * A pick made on a chart with the mouse: a line dragged with the left button from
 * (basic, sigma) to (stress, init). It is busy while dragged, and pending while it has no
 * length. Its listeners are told when it is released, and while it is dragged too when it
 * is interactive. The angle is the line's direction from the x axis, in radians; the
 * line is shown while enabled, which each new pick sets.
 */
public class PickState extends Tool {

    public double basic;
    public double sigma;
    public double stress;
    public double init;
    public boolean interactive = true;
    public boolean pending = true;
    public boolean busy;
    public double angle;
    public boolean enabled = true;

    @Override
    public void onMouse(MouseEvent2 event) {
        if (event.type == EventType2.MousePressed && event.event.getButton() == MouseEvent.BUTTON1) {
            basic = stress = event.x;
            sigma = init = event.y;
            busy = interacting = pending = enabled = true;
        } else if (busy && (event.type == EventType2.MouseDragged || event.type == EventType2.MouseReleased)) {
            stress = event.x;
            init = event.y;
            pending = basic == stress && sigma == init;
            angle = Math.atan2(init - sigma, stress - basic);
            busy = interacting = event.type == EventType2.MouseDragged;
            dirty = true;
            if (interactive || !busy) {
                notifyListeners(this, null);
            }
        }
    }

    @Override
    public void paint(PaintContext context) {
        if (pending || !enabled) {
            return;
        }
        Scale s = context.scale;
        context.graphics.setColor(Color.RED);
        context.graphics.setStroke(Strokes.basic);
        context.graphics.drawLine((int) (s.getScaleX() * basic + s.getOffsetX()), (int) (s.getScaleY() * sigma + s.getOffsetY()),
                (int) (s.getScaleX() * stress + s.getOffsetX()), (int) (s.getScaleY() * init + s.getOffsetY()));
    }

    @Override
    public void clear() {
        busy = interacting = false;
        pending = true;
    }
}
