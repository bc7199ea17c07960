/** Receives the changes that a {@link ChangeNotifier} announces. */
public interface ChangeListener2 extends ListenerCallback {
}
