/** Hands the program's events to the listeners of its notifier: call(event, data). */
public class EventBus {

    public static final ChangeNotifier listeners = new ChangeNotifier();

    public static void post(AppEvent event, Object source, Object data) {
        listeners.notifyListeners(event, data);
    }

    /** Passes on the row selected in the primary (or secondary) geometry table. */
    public static void selectPrimary(Object source, int row) {
        post(AppEvent.PrimarySelected, source, row);
    }

    public static void selectSecondary(Object source, int row) {
        post(AppEvent.SecondarySelected, source, row);
    }
}
