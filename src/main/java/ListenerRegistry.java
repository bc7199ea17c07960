/*
 * Keeps weakly referenced UpdateListener objects and passes a state object to each live one in
 * registration order; registering a listener does not keep it alive.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ListenerRegistry {

    /**
     * Cleared references stay in the list and are skipped during notification; only clear empties
     * it.
     */
    protected ArrayList<WeakReference<UpdateListener>> listeners;

    public ListenerRegistry() {
        this.listeners = new ArrayList<WeakReference<UpdateListener>>();
    }

    public void addListener( UpdateListener l ) {
        try {
            if ( l != null ) {
                this.listeners.add( new WeakReference<UpdateListener>( l ) );
            }
        } catch ( Exception e ) {
            ErrorLog.report(e);
        }
    }

    public void notifyListeners( Object state ) {
         // Read once per call: when it is nonzero, the loop stops after the first registered
         // entry.
         int flag = UiState.flag;
        UpdateListener l;
        try {
            for ( WeakReference<UpdateListener> ref: this.listeners ) {
                l = ref.get();
                try {
                    if ( l != null ) {
                        l.onUpdate( state );
                    }
                } catch ( Exception e ) {
                    // A listener's exception ends the whole pass and is reported by the outer
                    // handler, so later listeners are not called.
                    throw  e;
                }
            if ( flag != 0 ) break;
            }
        } catch ( Exception e ) {
            ErrorLog.report(e);
        }
    }

    public void clear() {
        this.listeners.clear();
    }
}
