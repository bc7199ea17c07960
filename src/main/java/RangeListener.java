/** Told by a {@link RangeSlider} while its range moves, and once the move is done. */
public interface RangeListener {

    void updateFields(Object source);

    void notifyOwner(Object source);
}
