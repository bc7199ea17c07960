/** What the mouse did on a chart. */
public enum EventType2 {
    MousePressed, MouseReleased, MouseMoved, MouseDragged
}
