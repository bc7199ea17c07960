import java.awt.Color;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * A polygon drawn on a chart while enabled: each press of the left button adds a corner, a
 * double click or another button closes it, and the next press starts a new one. It is busy
 * while drawn and complete once closed; its listeners are told of each change.
 */
public class PolygonTracker extends Tool {

    public boolean enabled;
    public boolean busy;
    public boolean complete;
    protected final ArrayList<double[]> corners = new ArrayList<double[]>();

    @Override
    public void onMouse(MouseEvent2 event) {
        if (!enabled || event.type != EventType2.MousePressed) {
            return;
        }
        if (complete) {
            corners.clear();
            complete = false;
        }
        busy = event.event.getButton() == MouseEvent.BUTTON1 && event.event.getClickCount() < 2;
        if (busy) {
            corners.add(new double[] { event.x, event.y });
        } else {
            complete = true;
        }
        dirty = true;
        notifyListeners(this, null);
    }

    public int pointCount() {
        return corners.size();
    }

    public double xAt(int index) {
        return corners.get(index)[0];
    }

    public double yAt(int index) {
        return corners.get(index)[1];
    }

    @Override
    public void paint(PaintContext context) {
        Polygon shape = new Polygon();
        for (double[] c : corners) {
            shape.addPoint((int) (context.scale.getScaleX() * c[0] + context.scale.getOffsetX()),
                    (int) (context.scale.getScaleY() * c[1] + context.scale.getOffsetY()));
        }
        context.graphics.setColor(Color.ORANGE);
        context.graphics.setStroke(Strokes.basic);
        if (complete) {
            context.graphics.drawPolygon(shape);
        } else {
            context.graphics.drawPolyline(shape.xpoints, shape.ypoints, shape.npoints);
        }
    }

    @Override
    public void clear() {
        corners.clear();
        busy = complete = false;
    }
}
