/**
 * A chart of a transect's profiles: the semblance of each point (x) along the axis (y,
 * downwards), with the picks over them. The settings and the chain it is given are not read.
 */
public class ChartPanel extends MapPanel {

    public ChartPanel(Settings settings, String caption, DataSource2 chain) {
        super(false);
        setCaption(caption);
    }

    public void setTransect(Transect transect) {
        analyzer.clear();
        AxisSpec axis = transect == null ? null : transect.getAxis();
        if (axis != null && axis.isValid()) {
            ValueGrid grid = new ValueGrid(axis.profiles.length, axis.count);
            for (int i = 0; i < axis.profiles.length; i++) {
                for (int k = 0; k < axis.count; k++) {
                    grid.set(i, k, axis.profiles[i][k]);
                }
            }
            grid.setAxis(axis.start, (float) ((axis.end - axis.start) / (axis.count - 1)));
            analyzer.addData(grid, 1);
            analyzer.addData(transect.getCurves(), 0);
        }
        chart.setKind(LayerKind.Inverted);
        analyzer.refresh();
    }
}
