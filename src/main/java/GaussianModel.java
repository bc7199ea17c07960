/**
 * Gaussian kriging as the interpolation panel uses it: fitted to points (with the
 * variogram taken from them while enabled, as autoScale does), then evaluated anywhere
 * with the radius and kind of kriging of the fit.
 */
public class GaussianModel extends GaussianKriging {

    public boolean enabled;
    protected double radius;
    protected boolean ordinary;
    protected double mean;

    public void setPoints(double[] x, double[] y, double[] z) {
        setSamples(x, y, z);
    }

    public void fit(double radius, double spacing, boolean ordinary) throws Exception {
        autoScale = enabled;
        interpolate(radius, spacing, ordinary);
        this.radius = radius;
        this.ordinary = ordinary;
        mean = 0;
        for (double v : values) {
            mean += v / values.length;
        }
    }

    public double evaluate(double x, double y) {
        return estimate(x, y, radius, ordinary, mean);
    }
}
