/** Kriging with the Gaussian variogram, at 95% of its sill at the range. */
public class GaussianKriging extends Kriging {

    @Override
    protected double shape(double ratio) {
        return 1 - Math.exp(-3 * ratio * ratio);
    }
}
