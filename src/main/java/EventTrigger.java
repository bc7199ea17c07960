/** Announces each press of its mouse button on a chart, with the place pressed in data coordinates and its pixel column. */
public class EventTrigger extends ChangeNotifier {

    public final int button;
    public double x;
    public double y;
    public int selectedPosition;

    public EventTrigger(int button) {
        this.button = button;
    }
}
