import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Hands the program's events to the listeners of its notifier: call(event, data), and
 * those of {@link AppEvent} to the registered {@link Refreshable}s: onProjectEvent(event, source, data).
 */
public class EventBus {

    public static final ChangeNotifier listeners = new ChangeNotifier();
    protected static final ArrayList<WeakReference<Refreshable>> refreshables = new ArrayList<WeakReference<Refreshable>>();
    protected static final EventBus instance = new EventBus();

    public static EventBus getInstance() {
        return instance;
    }

    /** Lets the listener hear the events posted from now on, when it takes the program's callback or is refreshable. */
    public void register(Object listener) {
        if (listener instanceof ListenerCallback) {
            listeners.addListener((ListenerCallback) listener);
        }
        if (listener instanceof Refreshable) {
            refreshables.add(new WeakReference<Refreshable>((Refreshable) listener));
        }
    }

    public static void post(Object event, Object source, Object data) {
        listeners.notifyListeners(event, data);
        refreshables.removeIf(r -> r.get() == null);
        for (WeakReference<Refreshable> r : new ArrayList<WeakReference<Refreshable>>(refreshables)) {
            Refreshable target = r.get();
            if (target != null && event instanceof AppEvent) {
                target.onProjectEvent((AppEvent) event, source, data);
            }
        }
    }

    public static void fire(Object event, Object source, Object data) {
        post(event, source, data);
    }

    /** Passes on the row selected in the primary (or secondary) geometry table. */
    public static void selectPrimary(Object source, int row) {
        post(AppEvent.PrimarySelected, source, row);
    }

    public static void selectSecondary(Object source, int row) {
        post(AppEvent.SecondarySelected, source, row);
    }
}
