import java.util.Set;

/**
 * What a map panel shows, as its owners set it: the layers, each drawn at a level (the
 * highest first), the kinds of display, the overlays, and the triggers of mouse presses.
 */
public class Analyzer {

    protected final Chart chart;

    public Analyzer(Chart chart) {
        this.chart = chart;
    }

    /** Removes the layers. */
    public void clear() {
        chart.layers.clear();
    }

    public void clearData() {
        clear();
    }

    public void clearLayers() {
        clear();
    }

    public void begin() {
        clear();
    }

    /** Removes what lies over the layers: the overlays, the legend and the triggers. */
    public void clearOverlays() {
        chart.overlays.clear();
        chart.legend.clearSeries();
        chart.legend.clearNames();
        chart.triggers.clear();
    }

    public void addLayer(ChartElement layer, int level) {
        chart.layers.put(layer, new Placement(chart, 0, 0, level, 1.0, 0.0));
    }

    public void addData(ChartElement layer, int level) {
        addLayer(layer, level);
    }

    public void add(ChartElement layer, int level) {
        addLayer(layer, level);
    }

    public void addSeries(ChartElement series, int level) {
        addLayer(series, level);
    }

    /** Lets the tool take the chart's mouse, besides the other tools. */
    public void addTool(Tool tool) {
        chart.addTool(tool);
    }

    /** The kinds of display shown, which the chart selects. */
    public Chart getLayerSet() {
        return chart;
    }

    /** Lets the picks be made on the chart with the mouse. */
    public void setPickState(PickState picks) {
        chart.setTool(picks);
    }

    public void addTrigger(EventTrigger trigger) {
        if (!chart.triggers.contains(trigger)) {
            chart.triggers.add(trigger);
        }
    }

    public void setTrigger(EventTrigger trigger) {
        addTrigger(trigger);
    }

    public Chart getDisplay() {
        return chart;
    }

    public Chart getLayer() {
        return chart;
    }

    /** The chart, whose settings include the kind of display. */
    public Chart getSettings() {
        return chart;
    }

    /** The kinds of display shown. */
    public Set<LayerKind> getLayers() {
        return chart.kinds;
    }

    public void updateBounds() {
        chart.fitView();
    }

    public void computeBounds() {
        updateBounds();
    }

    /** Fits the scales to the view: the chart does so when it is painted. */
    public void updateScales() {
        chart.repaint();
    }

    /** Lets the view be fitted to the layers when the chart is next drawn. */
    public void resetView() {
        chart.fitPending = true;
    }

    public Chart getView() {
        return chart;
    }

    /** Fits the view to the layers and draws them again. */
    public void refresh() {
        updateBounds();
        chart.repaint();
    }

    public void render() {
        refresh();
    }

    public void redraw() {
        chart.repaint();
    }

    public void end() {
        refresh();
    }
}
