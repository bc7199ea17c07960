/** Another name of {@link Orientation}, for its constants. */
public class LayoutDirection {

    public static final Orientation Vertical = Orientation.Vertical;
}
