/*
 * Opens widgets on a running project and checks what they build. One test clicks every main-menu
 * item handled by MainMenuBuilder and checks, in menu order, the views that reach the desktop and
 * the chain the picker extends. The other draws four picks on the delay-time map and checks the
 * three profile series and the curves sampled from a small model grid.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The widgets of part 8, each opened on a project opened from the program's start. */
class WidgetsTest {

    /**
     * This is set anew before each test on a fresh work directory and project "alpha".
     */
    ProjectFrame frame;

    @BeforeEach
    void setUp() throws Exception {
        File work = TestData.workDir();
        TestData.project(work, "alpha");
        frame = Gui.openProject(work, "alpha");
    }

    @AfterEach
    void tearDown() throws Exception {
        Gui.closeAll();
    }

    @Test
    void mainMenuBuilderItemsOpenTheirWidgetsOnTheDesktop() throws Exception {
        ArrayList<Object> views = new ArrayList<Object>();
        Gui.onEdt(() -> {
            for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
                JMenu menu = frame.getJMenuBar().getMenu(m);
                for (int i = 0; i < menu.getItemCount(); i++) {
                    JMenuItem item = menu.getItem(i);
                    // JMenu.getItem gives null for separators; only items whose first listener is
                    // a MainMenuBuilder get clicked.
                    if (item != null && item.getActionListeners()[0] instanceof MainMenuBuilder) {
                        item.doClick();
                        // The test relies on each click selecting the frame that it opens.
                        views.add(((ComponentFrame) frame.getDesktop().getSelectedFrame()).getView());
                    }
                }
            }
        });
        assertEquals(3, views.size());
        assertTrue(views.get(0) instanceof StackingVelocityPickerWidget);
        assertTrue(views.get(1) instanceof StackProfileCompositeWidget);
        assertTrue(views.get(2) instanceof Java2D_EnsembleSnapshotViewerWidget);
        JInternalFrame[] frames = frame.getDesktop().getAllFrames();
        assertEquals(3, frames.length);
        // the picker joined the chain after a source that reads the gathers
        DataSource2 chain = AppContext.getInstance().getChain();
        assertTrue(chain.get(0) instanceof FileBatchSource && chain.get(chain.getCount() - 1) instanceof VelocityPicker);
    }

    @Test
    void delayTimeProfilesTakeThePicksInTurnAndSampleTheModelAlongThem() throws Exception {
        // Writes a model of 4 inlines by 3 crosslines into the open project's folder before the
        // widget is opened.
        TestData.model(new File(AppContext.getInstance().getLocation()), 4, 3);
        DelayTimeModelProfileWidget widget = Gui.tool(frame, "Delay-time model profiles", DelayTimeModelProfileWidget.class);
        Chart map = widget.chartPanel.getChart();
        Gui.onEdt(() -> {
            // Pick k presses at x 40+20k and releases at y 100+k. Pick 3 (x 100, y 103) replaces
            // series 0, while series 1 keeps pick 1 (x 60, y 101).
            for (int k = 0; k < 4; k++) {
                MapsTest.mouse(map, MouseEvent.MOUSE_PRESSED, 40 + 20 * k, 200, 1, MouseEvent.BUTTON1, 0);
                MapsTest.mouse(map, MouseEvent.MOUSE_DRAGGED, 100, 150, 0, 0, InputEvent.BUTTON1_DOWN_MASK);
                MapsTest.mouse(map, MouseEvent.MOUSE_RELEASED, 250, 100 + k, 1, MouseEvent.BUTTON1, 0);
            }
        });
        // three profiles shown: the fourth pick sets the first again
        ProfileSeries first = widget.modelList.series.get(0);
        ProfileSeries second = widget.modelList.series.get(1);
        assertEquals(map.scale.toX(100), first.x1, 1e-9);
        assertEquals(map.scale.toY(103), first.y2, 1e-9);
        assertEquals(map.scale.toX(60), second.x1, 1e-9);
        assertEquals(map.scale.toY(101), second.y2, 1e-9);
        // normalized at first; then the logarithms of the model's values along the line, 100 points
        assertEquals(1.0, first.curve.points.get(99).y, 1e-9);
        Gui.onEdt(widget.enableCheckBox::doClick);
        Point start = second.curve.points.get(0);
        Point end = second.curve.points.get(99);
        assertEquals(Math.log10(modelValue(second.x1, second.y1)), start.y, 1e-6);
        assertEquals(Math.log10(modelValue(second.x2, second.y2)), end.y, 1e-6);
        // end.x is the line's length, so the 100 points run from (x1, y1) to (x2, y2).
        assertEquals(Math.hypot(second.x2 - second.x1, second.y2 - second.y1), end.x, 1e-9);
        assertTrue(end.y > start.y);
    }

    /** The top value of the model table's node nearest to the place (nodes by index, as TestData.model writes them). */
    static double modelValue(double x, double y) {
        // Rounds to the nearest node and clamps to the grid. TestData.model writes 1000 + 100 il +
        // 10 xl with il = i+1 and xl = j+1, so the value is 1110 + 100i + 10j. For x 2.4 and y
        // 0.6, i is 2 and j is 1, giving 1320.
        long i = Math.max(0, Math.min(3, Math.round(x))), j = Math.max(0, Math.min(2, Math.round(y)));
        return 1110 + 100 * i + 10 * j;
    }
}
