/** Another name of {@link Analyzer}: what a map panel shows. */
public class MapView extends ChartView {

    public MapView(Chart chart) {
        super(chart);
    }
}
