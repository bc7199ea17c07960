/** The direction from which a 3-D view looks: azimuth and elevation, kept in radians. */
public class ViewAngles {

    public double azimuth, elevation;

    /** Sets the angles, given in radians, or else in degrees. */
    public void set(double azimuth, double elevation, boolean radians) {
        this.azimuth = radians ? azimuth : Math.toRadians(azimuth);
        this.elevation = radians ? elevation : Math.toRadians(elevation);
    }
}
