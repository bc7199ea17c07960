/** Announces changes to its listeners: another name of {@link ListenerList}. */
public class ChangeNotifier extends ListenerList {

    /**
     * fireChange, notifyChanged, notifyChange and fire each pass the source and data unchanged to
     * notifyListeners, and add passes to addListener, so the names differ but the behaviour is the
     * same.
     */
    public void fireChange(Object source, Object data) {
        notifyListeners(source, data);
    }

    public void notifyChanged(Object source, Object data) {
        notifyListeners(source, data);
    }

    public void notifyChange(Object source, Object data) {
        notifyListeners(source, data);
    }

    public void fire(Object source, Object data) {
        notifyListeners(source, data);
    }

    public void add(ListenerCallback listener) {
        addListener(listener);
    }
}
