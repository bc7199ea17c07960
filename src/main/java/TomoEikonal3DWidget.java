import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The eikonal model widget: the current grid on a map, chosen in its {@link LayerSourcePanel},
 * and the map's tools. With "Control points" a click adds a point of an inverse-distance model
 * (kept in the project folder), a right click removes the nearest, a shift click selects the
 * nearest, and Apply writes the model into the geometry tables and shows it. A finished
 * polyline is kept as a named group of points, shown in the legend. "Line from trace" drags a
 * line from the first trace of the data table to the pointer.
 */
public class TomoEikonal3DWidget extends JPanel implements ActionListener, ChangeListener2 {

    public final LayerSourcePanel source;
    public final IdwPointLayer points = new IdwPointLayer();
    public final PolylineDrawer polyline = new PolylineDrawer();
    public final SelectionTool selection = new SelectionTool();
    public final FeatureIndex lines = new FeatureIndex();
    public final JComboBox<String> tools = new JComboBox<String>(new String[] { "Control points", "Polyline", "Line from trace" });
    public final JButton applyButton = new JButton("Apply");
    protected final Chart chart;

    public TomoEikonal3DWidget() {
        super(new BorderLayout());
        source = new LayerSourcePanel(this, false);
        chart = source.mapView.getChart();
        AppContext.getInstance().chartView = chart;
        points.setFilePath(AppContext.getInstance().getLocation() + "control points.xml");
        chart.overlays.add(points);
        chart.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (tools.getSelectedIndex() == 0) {
                    pressPoint(e);
                }
            }
        });
        polyline.addListener(this);
        selection.addListener(this);
        tools.addActionListener(this);
        applyButton.addActionListener(this);
        JPanel bar = new JPanel();
        bar.add(tools);
        bar.add(applyButton);
        add(bar, BorderLayout.NORTH);
        add(source, BorderLayout.CENTER);
        setPreferredSize(new Dimension(900, 650));
        source.refreshValues();
        source.applySelection();
    }

    protected void pressPoint(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            points.removeNearestPoint(e.getX(), e.getY());
        } else if (e.isShiftDown()) {
            points.selectNearestPoint(e.getX(), e.getY());
        } else {
            points.addPoint(chart.scale.toX(e.getX()), chart.scale.toY(e.getY()), points.gridScale, points.gridScale);
        }
        chart.repaint();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == applyButton) {
                points.interpolateTables();
            } else if (tools.getSelectedIndex() == 1) {
                chart.setTool(polyline);
            } else if (tools.getSelectedIndex() == 2) {
                AudioTrackList traces = new AudioTrackList();
                AppContext.getInstance().load(traces, new long[] { 0 }, 1, true);
                selection.bindColumns(traces, Project.DATA);
                chart.setTool(selection);
            } else {
                chart.setTool(null);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /** Keeps a finished polyline as a group of points named in the legend. */
    @Override
    public void call(Object source, Object data) {
        if (source == polyline) {
            int number = lines.groups.size() + 1;
            String name = "Line " + number;
            chart.legend.configureSeries(name, Color.getHSBColor(0.75f + number * 0.3f, 1f, 0.6f), 7, MarkerShape.FilledSquare);
            chart.legend.addName(name);
            Series line = chart.legend.getOrCreateSeries(name);
            lines.groups.add(line);
            for (int i = 0; i < polyline.drawnCount; i++) {
                if (lines.addEntry(name, number, polyline.scaledXs[i], i, number)) {
                    line.points.get(line.points.size() - 1).y = polyline.scaledYs[i];
                }
            }
            chart.overlays.add(line);
        }
        chart.repaint();
    }
}
