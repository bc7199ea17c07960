/*
 * Runs the map and chart tools of a project named alpha, opened afresh for each test and closed by
 * tearDown. The tests send mouse events straight to components and paint them into images to read
 * colours at chosen pixels. Together they cover the eikonal grid, polylines, control points, the
 * histogram and its range slider, the line cache, chart records and the timeline.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs on maps and charts, each run on a project opened from the program's start. */
class MapsTest {

    ProjectFrame frame;
    File folder;

    @BeforeEach
    void setUp() throws Exception {
        File work = TestData.workDir();
        folder = TestData.project(work, "alpha");
        frame = Gui.openProject(work, "alpha");
    }

    @AfterEach
    void tearDown() throws Exception {
        Gui.closeAll();
    }

    /**
     * Sends one synthetic mouse event to the component on the calling thread, so callers wrap it
     * in Gui.onEdt when the component's state matters.
     */
    static void mouse(Component c, int id, int x, int y, int clicks, int button, int modifiers) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, clicks, false, button));
    }

    /**
     * Paints the component on the event thread into an RGB image of its current size, so the
     * component must already be laid out with a non-zero size.
     */
    static BufferedImage image(Component c) throws Exception {
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Gui.onEdt(() -> c.paint(image.getGraphics()));
        return image;
    }

    /**
     * The mask drops the alpha byte, so results compare with plain 0xRRGGBB values such as
     * 0x0000ff.
     */
    static int rgb(Component c, int x, int y) throws Exception {
        return image(c).getRGB(x, y) & 0xffffff;
    }

    @Test
    void eikonalModelGridShowsTheProjectsModelTableColouredByItsValues() throws Exception {
        TestData.model(folder, 4, 3);
        // The model table is 4 nodes by 3, and the first layer of the chart is taken to be the
        // grid.
        Chart chart = Gui.tool(frame, "Eikonal model grid", TomoEikonal3DWidget.class).source.mapView.getChart();
        Defaults grid = (Defaults) chart.layers.keySet().iterator().next();
        // the nodes by index: inline i at x i - 1, crossline j at y j - 1, the top sample
        assertEquals(4, grid.cols);
        assertEquals(3, grid.rows);
        BufferedImage image = image(chart);
        for (int[] node : new int[][] { { 0, 0 }, { 3, 2 }, { 2, 1 } }) {
            // Maps a node index to a pixel through the chart's scale and offset; the cast
            // truncates toward zero.
            int x = (int) (chart.scale.getScaleX() * node[0] + chart.scale.getOffsetX());
            int y = (int) (chart.scale.getScaleY() * node[1] + chart.scale.getOffsetY());
            // Node values run from 1110 at (0,0) to 1430 at (3,2), the ends of the colour range;
            // node (2,1) gives 1110 + 200 + 10 = 1320.
            float value = 1110 + 100 * node[0] + 10 * node[1];
            assertEquals(RangeModel.color(value, 1110, 1430).getRGB() & 0xffffff, image.getRGB(x, y) & 0xffffff);
        }
    }

    @Test
    void polylineIsClickedFinishedByADoubleClickAndKeptAsANamedGroupInTheLegend() throws Exception {
        // a map wide enough for segments 50 apart in x
        TestData.model(folder, 300, 2);
        TomoEikonal3DWidget widget = Gui.tool(frame, "Eikonal model grid", TomoEikonal3DWidget.class);
        Chart chart = widget.source.mapView.getChart();
        Gui.onEdt(() -> {
            // Tool index 1 switches the map from adding control points to drawing lines.
            widget.tools.setSelectedIndex(1);
            // Presses at x 100, 300 and 500 put points at y 150, 250 and 350; a second press at
            // (500, 350) with click count 2 ends the line.
            for (int x = 100; x <= 500; x += 200) {
                mouse(chart, MouseEvent.MOUSE_PRESSED, x, 100 + x / 2, 1, MouseEvent.BUTTON1, 0);
            }
            mouse(chart, MouseEvent.MOUSE_PRESSED, 500, 350, 2, MouseEvent.BUTTON1, 0);
        });
        assertEquals(1, widget.lines.groups.size());
        Series line = widget.lines.findOrAddGroup("LINE 1", 0);
        assertEquals(3, line.points.size());
        // The middle point is stored in data units, as the scale's toX and toY of the pixel
        // pressed.
        assertEquals(chart.scale.toX(300), line.points.get(1).x, 1e-3);
        assertEquals(chart.scale.toY(250), line.points.get(1).y, 1e-3);
        assertTrue(chart.legend.containsName("line 1") && chart.overlays.contains(line));
        // The pixel at the middle vertex takes the line's own colour, which shows that the line is
        // drawn as an overlay.
        assertEquals(line.color.getRGB() & 0xffffff, rgb(chart, 300, 250));
    }

    @Test
    void controlPointsAreAddedAndRemoved() throws Exception {
        TomoEikonal3DWidget widget = Gui.tool(frame, "Eikonal model grid", TomoEikonal3DWidget.class);
        Chart chart = widget.source.mapView.getChart();
        IdwPointLayer points = widget.points;
        Gui.onEdt(() -> {
            // Three single left presses in the default tool each add a control point, and the last
            // one added is the selected point.
            mouse(chart, MouseEvent.MOUSE_PRESSED, 200, 200, 1, MouseEvent.BUTTON1, 0);
            mouse(chart, MouseEvent.MOUSE_PRESSED, 400, 200, 1, MouseEvent.BUTTON1, 0);
            mouse(chart, MouseEvent.MOUSE_PRESSED, 600, 200, 1, MouseEvent.BUTTON1, 0);
        });
        // The result is not used; the chart is painted once before the points are checked.
        rgb(chart, 0, 0);
        assertEquals(3, points.getPointCount());
        assertEquals(600, points.getSelected().sx, 1);
        assertEquals(3000, points.getSelected().value, 1e-9);
        // A right press 10 pixels off the third point removes it, which leaves the points at 200
        // and 400.
        Gui.onEdt(() -> mouse(chart, MouseEvent.MOUSE_PRESSED, 590, 210, 1, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK));
        assertEquals(2, points.getPointCount());
        assertEquals(400, points.points.get(1).sx, 1);
    }

    @Test
    void histogramOfAColumnIsDrawnOnALogScaleAndTheBarUnderTheMouseIsPicked() throws Exception {
        PickHistogramWidget widget = Gui.tool(frame, "Pick histogram", PickHistogramWidget.class);
        HistogramPanel histogram = widget.histogram;
        // Choosing the offset column fills the histogram; with bars of 30 from -200, bar 6 covers
        // -20 to 10.
        Gui.onEdt(() -> widget.columnCombo.setSelectedItem("offset"));
        // offsets -200 to 400 in 20 bars of 30
        assertEquals(3, histogram.data.counts[6]);
        assertEquals(1, histogram.data.counts[19]);
        // a count of 1 reaches 7 pixels above the axis, a count of 10 the top less 7
        BufferedImage image = image(histogram);
        // The axis lies 40 pixels above the bottom edge.
        int axis = histogram.getHeight() - 40;
        int top = axis;
        // Walks up from the axis while the pixel is bar blue, so top ends at the first row above
        // the bar.
        while ((image.getRGB(histogram.barX[6], top - 1) & 0xffffff) == 0x0000ff) {
            top--;
        }
        // On the log scale a count of c reaches axis - 7 + log10(c) * (14 - axis); with an axis at
        // 360 a count of 3 reaches about 187.
        assertEquals((int) (axis - 7 + Math.log10(3) * (14 - axis)), top);
        assertEquals(0x0000ff, image.getRGB(histogram.barX[19], axis - 7) & 0xffffff);
        // Moving to just right of bar 10's left edge selects it; the label counts bars from 1, so
        // bar 10 shows as Bar 11 covering -200 + 10 * 30 = 100 to 130.
        Gui.onEdt(() -> mouse(histogram, MouseEvent.MOUSE_MOVED, histogram.barX[10] + 1, 50, 0, 0, 0));
        assertEquals(10, histogram.selectedIndex);
        assertEquals("Bar 11: 100.0 to 130.0, 3", widget.pickLabel.getText());
    }

    @Test
    void rangeIsEditedWithTheSliderAndReset() throws Exception {
        PickHistogramWidget widget = Gui.tool(frame, "Pick histogram", PickHistogramWidget.class);
        RangePanel range = widget.rangePanel;
        Gui.onEdt(() -> {
            widget.columnCombo.setSelectedItem("offset");
            // The box switches the range on before the slider is dragged.
            range.enableBox.doClick();
            // Dragging the low thumb from -200 toward 50 leaves a minimum between 0 and 100, and
            // the histogram then counts 9 of the 15 values.
            mouse(range.slider, MouseEvent.MOUSE_PRESSED, range.slider.xOf(-200), 12, 1, MouseEvent.BUTTON1, 0);
            mouse(range.slider, MouseEvent.MOUSE_DRAGGED, range.slider.xOf(50), 12, 1, MouseEvent.BUTTON1, 0);
            mouse(range.slider, MouseEvent.MOUSE_RELEASED, range.slider.xOf(50), 12, 1, MouseEvent.BUTTON1, 0);
        });
        double min = range.getModel().getMin();
        assertTrue(min > 0 && min < 100, "min " + min);
        assertEquals(min, Double.parseDouble(range.minField.getText()), 0.5);
        assertEquals(9, java.util.Arrays.stream(widget.histogram.data.counts).sum());
        // Reset puts the minimum back at -200, and all 15 values are counted again.
        Gui.onEdt(() -> range.resetButton.doClick());
        assertEquals(-200, range.getModel().getMin(), 1e-9);
        assertEquals(15, java.util.Arrays.stream(widget.histogram.data.counts).sum());
    }

    /** A line cache whose file is missing: its map shows, and no fault is logged. */
    @Test
    void lineCacheOfAMissingFileShowsItsMapWithoutAFault() throws Exception {
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        java.io.PrintStream err = System.err;
        // Standard error is captured so the test can read what is logged, and the finally block
        // puts the old stream back whatever happens.
        System.setErr(new java.io.PrintStream(log, true));
        try {
            // The click is posted to the event thread so this thread stays free to answer the file
            // chooser it opens.
            javax.swing.SwingUtilities.invokeLater(Gui.toolItem(frame, "Line cache")::doClick);
            Gui.choose(new File(System.getProperty("seismic.workdir"), "missing"));
            Gui.window(javax.swing.JDialog.class, "Line cache");
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString().contains("NullPointerException"), log.toString());
    }

    @Test
    void chartRecordKeepsTheNameEntered() throws Exception {
        javax.swing.SwingUtilities.invokeLater(Gui.toolItem(frame, "Chart record")::doClick);
        // Waits for a showing text field, with a limit of 10000, before the name is typed into it.
        javax.swing.JTextField name = Gui.find(javax.swing.JTextField.class, f -> f.isShowing(), 10000);
        Gui.onEdt(() -> name.setText("first"));
        Gui.click("OK");
        javax.swing.JOptionPane told = Gui.find(javax.swing.JOptionPane.class,
                p -> p.isShowing() && p.getMessageType() == javax.swing.JOptionPane.INFORMATION_MESSAGE, 10000);
        // The information message reports the record's name with its index, its active state and
        // its validity.
        assertEquals("first, index 0, inactive, valid", told.getMessage());
    }

    @Test
    void timelineRowsAreSwitchedOnNamedFromTheirMenuAndFollowTheCursor() throws Exception {
        TimelinePanel timeline = Gui.tool(frame, "Timeline", TimelinePanel.class);
        Gui.onEdt(() -> {
            // The first press near the top-left corner makes row 0 active; the second opens the
            // context menu that the loop below reads.
            mouse(timeline, MouseEvent.MOUSE_PRESSED, 8, 8, 1, MouseEvent.BUTTON1, 0);
            mouse(timeline, MouseEvent.MOUSE_PRESSED, 300, 40, 1, MouseEvent.BUTTON1, 0);
        });
        assertTrue(timeline.isCellActive(0));
        Gui.onEdt(() -> {
            for (Component item : timeline.contextMenu.getComponents()) {
                // Clicking the "z" item names the active row after that column.
                if (item instanceof CellMenuItem && "z".equals(((CellMenuItem) item).getText())) {
                    ((CellMenuItem) item).doClick();
                }
            }
            // Moving the mouse sets the cursor position read below.
            mouse(timeline, MouseEvent.MOUSE_MOVED, 350, 200, 0, 0, 0);
        });
        assertEquals("z", timeline.cells.get(0).label);
        assertEquals(350, timeline.cursorX);
        // z of the data rows: 0 1 2 3 4, three times; row 0 draws it, rising from its lowest
        int h = timeline.getHeight() / 3;
        // Row 0 draws z, which begins at its lowest value, so the pixel near the bottom of its
        // band at the left edge is blue.
        assertEquals(0x0000ff, rgb(timeline, 0, h - 3));
        // The pixel in the third row at the cursor's x is the grey of the cursor line.
        assertEquals(0xc0c0c0, rgb(timeline, 350, 2 * h + 20));
    }
}
