/** Kriging with the exponential variogram, at 95% of its sill at the range. */
public class ExponentialKriging extends Kriging {

    @Override
    protected double shape(double ratio) {
        return 1 - Math.exp(-3 * ratio);
    }
}
