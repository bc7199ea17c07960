/** A point of a velocity function: its time (x, ms), its RMS velocity (y) and its interval velocity (coefficient). */
public class DataPoint {

    public final CalibrationModel model;
    public double x;
    public double y;
    public double coefficient;

    public DataPoint(CalibrationModel model) {
        this.model = model;
    }
}
