import java.awt.event.MouseEvent;

/** A mouse event on a chart, with the pointer's position in the chart's data coordinates. */
public class MouseEvent2 {

    public final EventType2 type;
    public final MouseEvent mouseEvent;
    public final MouseEvent event;
    public final double x;
    public final double y;

    public MouseEvent2(EventType2 type, MouseEvent event, double x, double y) {
        this.type = type;
        this.mouseEvent = event;
        this.event = event;
        this.x = x;
        this.y = y;
    }
}
