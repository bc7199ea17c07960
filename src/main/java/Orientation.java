/** The axis along which a {@link BoxPanel} lays out its items. */
public enum Orientation {
    Horizontal, Vertical
}
