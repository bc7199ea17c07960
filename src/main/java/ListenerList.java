/*
 * Holds callbacks through weak references, so registering a callback does not keep it alive, and
 * notifyListeners calls every one that is still alive. Cleared references are pruned during
 * notification. addListener ignores null and callbacks equal to one already held, and the static
 * breakFlag stops either walk early.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ListenerList {

	public void notifyListeners(Object type, Object data) {
		try {
			// Walks from the end, so removing entry i does not shift the entries still to be
			// visited.
			for (int i = listeners.size() - 1; i >= 0; i--) {
				ListenerCallback next = listeners.get(i).get();
				try {
					if (next != null) {
						next.call(type, data);
					} else {
						// Prune list
						listeners.remove(i);
					}
				} catch (Exception e) {
					// Rethrown to the outer handler, so one failing callback stops the remaining
					// lower-index callbacks from being called.
					throw e;
				}
				if (breakFlag != 0) {
					break;
				}
			}
		} catch (Exception e) {
			ErrorHandler.handle(e);
		}
	}

	public void addListener(ListenerCallback callback) {
		try {
			if (callback == null) {
				return;
			}
			for (WeakReference<ListenerCallback> item : listeners) {
				ListenerCallback registered = item.get();
				// equals is called on the new callback, so a cleared reference, which yields null,
				// never matches.
				if (callback.equals(registered)) {
					return;
				}
				if (breakFlag != 0) {
					break;
				}
			}
			listeners.add(new WeakReference<ListenerCallback>(callback));
		} catch (Exception e) {
			ErrorHandler.handle(e);
		}
	}

	public void clear() {
		listeners.clear();
	}

	protected ArrayList<WeakReference<ListenerCallback>> listeners = new ArrayList<WeakReference<ListenerCallback>>();
	/**
	 * Any nonzero value makes both loops stop after their current step.
	 */
	public static int breakFlag;
}
