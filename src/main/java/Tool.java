/**
 * What a chart's mouse does: the chart hands the tool its mouse events and lets it draw
 * over the layers; the tool tells its listeners what it made.
 */
public abstract class Tool extends ChangeNotifier {

    public static boolean inverted;

    /** Set when the last event changed what the tool draws. */
    public boolean dirty;
    /** Set while the user is dragging. */
    public boolean interacting;

    public abstract void onMouse(MouseEvent2 event);

    public abstract void paint(PaintContext context);

    /** Drops what the tool is making. */
    public abstract void clear();

    public void setListener(ListenerCallback listener) {
        addListener(listener);
    }

    public void fireChanged(Object source, Object data) {
        notifyListeners(source, data);
    }
}
