import java.awt.event.MouseEvent;

/** Where the pointer is on a chart; its listeners are told at each press of the left button. */
public class PointerState extends Tool {

    public double x;
    public double y;

    @Override
    public void onMouse(MouseEvent2 event) {
        x = event.x;
        y = event.y;
        if (event.type == EventType2.MousePressed && event.event.getButton() == MouseEvent.BUTTON1) {
            notifyListeners(this, null);
        }
    }

    /** The pointer is drawn by the system. */
    @Override
    public void paint(PaintContext context) {
    }

    @Override
    public void clear() {
    }
}
