/** Another name of {@link Analyzer}: what a map panel shows. */
public class ChartView extends Analyzer {

    public ChartView(Chart chart) {
        super(chart);
    }
}
