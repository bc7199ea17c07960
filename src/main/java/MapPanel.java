import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A map: a chart of layers that its analyzer sets; a map keeps one scale on both axes. */
public class MapPanel extends JPanel {

    protected final Chart chart;
    protected final Analyzer analyzer;

    public MapPanel(boolean map) {
        super(new BorderLayout());
        chart = new Chart(map);
        analyzer = new MapView(chart);
        add(chart, BorderLayout.CENTER);
        setPreferredSize(new Dimension(300, 300));
    }

    public Analyzer getAnalyzer() {
        return analyzer;
    }

    public Analyzer analyzer() {
        return getAnalyzer();
    }

    public ChartView getView() {
        return (ChartView) analyzer;
    }

    public MapView getMapView() {
        return (MapView) analyzer;
    }

    /** Shows the caption over the map (none when empty). */
    public void setCaption(String caption) {
        setBorder(caption == null || caption.isEmpty() ? null : BorderFactory.createTitledBorder(caption));
    }

    public Chart getChart() {
        return chart;
    }

    public Chart getSurface() {
        return chart;
    }

    public ChartView getPlot() {
        return getView();
    }

    /** Whether the wheel zooms along x and along y. */
    public void setZoomEnabled(boolean x, boolean y) {
        chart.zoomX = x;
        chart.zoomY = y;
    }

    public void setControls(boolean x, boolean y) {
        setZoomEnabled(x, y);
    }

    public void setOptions(boolean x, boolean y) {
        setZoomEnabled(x, y);
    }

    public void setDisplayFlags(boolean x, boolean y) {
        setZoomEnabled(x, y);
    }

    public void configure(boolean x, boolean y) {
        setZoomEnabled(x, y);
    }

    /** Whether dragging with the middle button pans along x and along y. */
    public void setPanEnabled(boolean x, boolean y) {
        chart.panX = x;
        chart.panY = y;
    }

    public void setFlags(boolean x, boolean y) {
        setPanEnabled(x, y);
    }

    public void setInteractionFlags(boolean x, boolean y) {
        setPanEnabled(x, y);
    }

    public void enable(boolean x, boolean y) {
        setPanEnabled(x, y);
    }

    /** The names of the columns shown along x, along y and as colour. */
    public void setFirstColumn(String name) {
        chart.captions[0] = name;
    }

    public void setSecondColumn(String name) {
        chart.captions[1] = name;
    }

    public void setThirdColumn(String name) {
        chart.captions[2] = name;
    }

    public void setTool(Tool tool) {
        chart.setTool(tool);
    }
}
