/** A model grid for full-waveform inversion: a {@link GridSpec} under the names its panel uses. */
public class FwiGrid extends GridSpec {

    /**
     * Builds the grid over the project's geometry; with submitAction every node stores the speed,
     * otherwise no values are stored and each node reads as the speed.
     */
    public FwiGrid(double theta, double zoff, double resolution, double sourceDepth, boolean submitAction,
            boolean symmetryFlag, double speed) {
        super(theta, zoff, resolution, sourceDepth, submitAction, symmetryFlag, speed);
    }

    public int size() {
        return getCount();
    }

    public double start() {
        return getStart();
    }

    public double step() {
        return getStep();
    }

    public Defaults defaults() {
        return getBaseGrid();
    }

    public Defaults column(int index) {
        return getSliceAlongFirstAxis(index);
    }

    public Defaults row(int index) {
        return getSliceAlongSecondAxis(index);
    }

    /**
     * The depth picks the nearest node: with a step of 10, a depth of 14 rounds to node 1, the
     * slice at 10.
     */
    public Defaults forValue(float depth) {
        return getSliceAtValue(depth);
    }
}
