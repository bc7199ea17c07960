/** A value over the survey, at a place and depth: a model grid's, with its count of nodes along the first axis. */
public interface Flags4 {

    int getCount();

    double compute(double x, double y, double depth);

    default double valueAt(double x, double y, double depth) {
        return compute(x, y, depth);
    }
}
