/**
 * A sector of directions: an azimuth and the aperture about it (radians), and with flip
 * the opposite sector too. It accepts the angles (degrees) that lie in it.
 */
public class AngleModel {

    protected double azimuth, aperture;
    protected boolean flip;

    public void setAngles(double azimuth, double aperture, boolean flip) {
        this.azimuth = Math.toDegrees(azimuth);
        this.aperture = Math.toDegrees(aperture);
        this.flip = flip;
    }

    public boolean accepts(double angle) {
        return within(angle - azimuth) || flip && within(angle - azimuth - 180);
    }

    /** Whether the difference of directions, brought into -180..180, is within half the aperture. */
    protected boolean within(double difference) {
        double d = ((difference % 360) + 540) % 360 - 180;
        return Math.abs(d) <= aperture / 2;
    }
}
