/** Kriging with the spherical variogram, which reaches its sill at the range. */
public class SphericalKriging extends Kriging {

    @Override
    protected double shape(double ratio) {
        return ratio >= 1 ? 1 : 1.5 * ratio - 0.5 * ratio * ratio * ratio;
    }
}
