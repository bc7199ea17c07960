/** Hands the program's events to the listeners of its notifier: call(event, data). */
public class EventBus {

    public static final ChangeNotifier listeners = new ChangeNotifier();

    public static void post(Object event, Object source, Object data) {
        listeners.notifyListeners(event, data);
    }
}
