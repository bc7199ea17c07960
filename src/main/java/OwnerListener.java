/** The owner of a {@link RangePanel}, told when its range changes. */
public interface OwnerListener {

    void onRangeChanged(RangePanel panel);
}
