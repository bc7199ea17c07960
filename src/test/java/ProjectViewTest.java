import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The project view (ProjectViewPane) and its maps, opened from the Tools menu on a project opened from the program's start. */
class ProjectViewTest {

    ProjectFrame frame;
    ProjectViewPane pane;

    /** The geometry tables get a layered model: the surface z, layer 1 down to elevation1 at velocity1, then velocity2. */
    @BeforeEach
    void setUp() throws Exception {
        File work = TestData.workDir();
        File folder = TestData.project(work, "alpha");
        for (String name : new String[] { "sources", "receivers" }) {
            DataTableImpl table = DataTableImpl.load(folder.getPath() + File.separator, name);
            for (String column : new String[] { "z", "elevation1", "velocity1", "velocity2" }) {
                table.addColumn(column, ColumnType.Double);
            }
            for (int row = 0; row < table.getRowCount(); row++) {
                table.setDouble(row, 3, 100 + row);
                table.setDouble(row, 4, 80 - row);
                table.setDouble(row, 5, 800);
                table.setDouble(row, 6, 2000 + 10 * row);
            }
            table.flush();
        }
        TestData.project(work, "beta");
        frame = Gui.openProject(work, "alpha");
        pane = Gui.tool(frame, "Project view", ProjectViewPane.class);
    }

    @AfterEach
    void tearDown() throws Exception {
        Gui.closeAll();
    }

    /** The tree: the dataset of the current project, showing z, with layer 1 (bottom and velocity) and layer 2 (velocity). */
    @Test
    void theTreeShowsTheProjectsLayersAndTheirFields() throws Exception {
        TreeNode root = (TreeNode) pane.tree.getModel().getRoot();
        assertEquals("alpha (z)", root.toString());
        assertEquals(2, root.getChildCount());
        assertEquals("Layer 1", root.getChildAt(0).toString());
        assertEquals("Elevation: 76.0 to 80.0", root.getChildAt(0).getChildAt(0).toString());
        assertEquals("Velocity: 800.0 to 800.0", root.getChildAt(0).getChildAt(1).toString());
        assertEquals(1, root.getChildAt(1).getChildCount());
        assertEquals("Velocity: 2000.0 to 2040.0", root.getChildAt(1).getChildAt(0).toString());
    }

    /** The profile samples the shown column (z) at the record nearest each of its 100 points: 100 + i at x = 100 i. */
    @Test
    void aPickOnTheMapSetsTheNextProfileAlongItsLine() throws Exception {
        Chart map = pane.primaryView.mapView.getChart();
        Gui.onEdt(() -> {
            map.paintImmediately(0, 0, map.getWidth(), map.getHeight());
            int x0 = (int) Math.round(map.scale.getOffsetX());
            int x1 = (int) Math.round(map.scale.getScaleX() * 400 + map.scale.getOffsetX());
            int y = (int) Math.round(map.scale.getOffsetY());
            MapsTest.mouse(map, MouseEvent.MOUSE_PRESSED, x0, y, 1, MouseEvent.BUTTON1, 0);
            MapsTest.mouse(map, MouseEvent.MOUSE_DRAGGED, x1 / 2, y, 0, 0, InputEvent.BUTTON1_DOWN_MASK);
            MapsTest.mouse(map, MouseEvent.MOUSE_RELEASED, x1, y, 1, MouseEvent.BUTTON1, 0);
        });
        ProfileSeries first = pane.chartContainer.features.get(0);
        assertEquals(0, first.x1, 0.01);
        assertEquals(400, first.x2, 0.01);
        assertEquals(100, first.curve.points.size());
        assertEquals(100, first.curve.points.get(0).value, 1e-9);
        assertEquals(102, first.curve.points.get(50).value, 1e-9);
        assertEquals(104, first.curve.points.get(99).value, 1e-9);
        // logarithms, normalized
        assertEquals(Math.log10(102) / Math.log10(104), first.curve.points.get(50).y, 1e-9);
        assertTrue(pane.chartContainer.features.get(1).curve.points.isEmpty());
    }

    /** Clicks the velocity of layer 1 in the tree, and types the value into the dialog that asks for it; OK. */
    void setVelocity(String text) throws Exception {
        Rectangle velocity = pane.tree.getRowBounds(3);
        javax.swing.SwingUtilities.invokeLater(() -> MapsTest.mouse(pane.tree, MouseEvent.MOUSE_CLICKED, velocity.x + 5, velocity.y + 3, 1, MouseEvent.BUTTON1, 0));
        Gui.find(FilterPanel.class, c -> c.isShowing(), 10000);
        JTextField value = Gui.find(JTextField.class, f -> f.isShowing() && javax.swing.SwingUtilities.getAncestorOfClass(JOptionPane.class, f) != null, 10000);
        assertEquals("800.0", value.getText());
        Gui.onEdt(() -> value.setText(text));
        Gui.click("OK");
    }

    /**
     * The value goes to the clicked field's column: the filter's first entry, as its other entries' labels are hidden.
     * A value that is not a number is refused with a message, and nothing is written.
     */
    @Test
    void aValueIsAppliedToTheColumnTheFilterPanelChooses() throws Exception {
        Gui.onEdt(() -> pane.tree.expandRow(1));
        setVelocity("fast");
        JOptionPane refusal = Gui.find(JOptionPane.class, p -> p.isShowing() && p.getMessageType() == JOptionPane.ERROR_MESSAGE, 10000);
        assertEquals("Not a number: fast", refusal.getMessage());
        Gui.click("OK");
        assertEquals(800, DataTableImpl.load(AppContext.getInstance().getLocation(), "receivers").getDouble(0, 5), 1e-9);
        setVelocity("2500");
        DataTable2 stored = DataTableImpl.load(AppContext.getInstance().getLocation(), "receivers");
        for (int row = 0; row < stored.getRowCount(); row++) {
            assertEquals(2500, stored.getDouble(row, stored.getColumnIndex("velocity1")), 1e-9);
            assertEquals(2000 + 10 * row, stored.getDouble(row, stored.getColumnIndex("velocity2")), 1e-9);
        }
        assertEquals(2500, AppContext.getInstance().getPrimaryTable().getDouble(2, 5), 1e-9);
        TreeNode root = (TreeNode) pane.tree.getModel().getRoot();
        assertEquals("Velocity: 2500.0 to 2500.0", root.getChildAt(0).getChildAt(1).toString());
    }

    /** Runs the conversion wizard and cancels it. */
    void runWizard() throws Exception {
        javax.swing.SwingUtilities.invokeLater(pane.runButton::doClick);
        Gui.find(WizardDialog.class, d -> d.isShowing(), 10000);
        Gui.click("Cancel");
        Gui.onEdt(() -> { });
    }

    /** The wizard run again after another dataset is chosen works on that dataset. */
    @Test
    void theWizardRunAgainWorksOnTheDatasetChosenSince() throws Exception {
        runWizard();
        Gui.onEdt(() -> pane.recentFiles.setSelectedItem("beta"));
        assertEquals("beta", pane.dataset.getFileName());
        runWizard();
        assertTrue(pane.analysis.profile == pane.dataset);
    }

    /** Three corners, then a double click closes the polygon (PolygonEditPanel with its polygon tracker). */
    @Test
    void aPolygonDrawnOnTheSecondMapBecomesTheSelectionPolygon() throws Exception {
        Chart map = pane.secondaryView.mapView.getChart();
        Gui.onEdt(() -> {
            MapsTest.mouse(map, MouseEvent.MOUSE_PRESSED, 100, 100, 1, MouseEvent.BUTTON1, 0);
            MapsTest.mouse(map, MouseEvent.MOUSE_PRESSED, 300, 100, 1, MouseEvent.BUTTON1, 0);
            MapsTest.mouse(map, MouseEvent.MOUSE_PRESSED, 200, 300, 1, MouseEvent.BUTTON1, 0);
            MapsTest.mouse(map, MouseEvent.MOUSE_PRESSED, 200, 300, 2, MouseEvent.BUTTON1, 0);
        });
        Flags5 polygon = AppContext.getInstance().flags();
        assertEquals(3, polygon.xs.length);
        assertEquals(map.scale.toX(300), polygon.xs[1], 1e-9);
        // kept in the settings, and shown on both maps once the event is posted
        assertEquals(polygon.toString(), AppContext.getInstance().getSettings().get("polygon", ""));
        assertTrue(pane.primaryView.mapView.getChart().layers.containsKey(polygon));
    }
}
