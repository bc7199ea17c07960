/** Receives the states that a {@link ListenerRegistry} passes on. */
public interface UpdateListener {

    void onUpdate(Object state);
}
