import java.util.ArrayList;

/** One reading of a chart's channels: a value for each. */
public class Reading extends ArrayList<Double> {
}
