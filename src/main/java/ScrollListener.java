/** Is told when a {@link ScrollModel}'s range changes. */
public interface ScrollListener {

    void onModelChanged(ScrollModel model);
}
