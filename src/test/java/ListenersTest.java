/*
 * Checks three listener holders by collecting what their listeners receive in a list. ListenerList
 * keeps one copy of a callback however often it is added, and stops calling it after clear.
 * ListenerRegistry calls its listeners in the order they were added and passes over a null
 * registration. ChangeNotifier hands the fired data to a ChangeListener2.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListenersTest {

    @Test
    void listenerListAddsOnceAndNotifies() {
        List<Object> got = new ArrayList<>();
        ListenerCallback callback = (type, data) -> got.add(type + ":" + data);
        ListenerList list = new ListenerList();
        list.addListener(callback);
        // The same callback is added a second time, yet the single "t:1" entry below shows it is
        // called once.
        list.addListener(callback);
        list.notifyListeners("t", 1);
        assertEquals(List.of("t:1"), got);
        list.clear();
        // After clear nothing is called, so the list keeps its one earlier entry.
        list.notifyListeners("t", 2);
        assertEquals(1, got.size());
    }

    @Test
    void registryNotifiesEveryListener() {
        List<Object> got = new ArrayList<>();
        UpdateListener a = got::add;
        UpdateListener b = s -> got.add("b" + s);
        ListenerRegistry registry = new ListenerRegistry();
        registry.addListener(a);
        registry.addListener(b);
        // A null listener among the real ones must neither be called nor stop the two before it.
        registry.addListener(null);
        registry.notifyListeners(7);
        assertEquals(List.of(7, "b7"), got);
    }

    @Test
    void changeNotifierReachesAChangeListener() {
        List<Object> got = new ArrayList<>();
        ChangeListener2 listener = (source, data) -> got.add(data);
        ChangeNotifier notifier = new ChangeNotifier();
        notifier.addListener(listener);
        notifier.fireChange(this, "x");
        assertEquals(List.of("x"), got);
    }
}
