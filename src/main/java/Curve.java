/** A curve that PlacementValidator keeps. */
public class Curve {
}
