/*
 * Exercises the chain tool and the trace group tool on a project opened through the program's
 * start, adding every step the way a user would, through a popup menu. pick calls a button's own
 * mouse listener directly, waits for the offered item, going into one submenu when needed, and
 * clicks it. add and run build on pick, and fileChain feeds a file source two SEG-Y files before
 * running. After each project opens, the chain's step list and the stored preference lists are
 * cleared, and every window is closed after each test, so each test sees only what it adds.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The processing chain and the trace panels, each run on a project opened from the program's start. */
class ChainTest {

    File work;
    ProjectFrame frame;

    @BeforeEach
    void setUp() throws Exception {
        work = TestData.workDir();
        TestData.project(work, "alpha");
        frame = Gui.openProject(work, "alpha");
        // Emptied after the project opens, so a step left over from an earlier test cannot shift
        // the indices the tests check.
        AppContext.getInstance().getChain().steps.clear();
        Preferences.lists.clear();
    }

    @AfterEach
    void tearDown() throws Exception {
        Gui.closeAll();
    }

    /** Presses the button and clicks the item its popup menu (or a submenu of it) offers that the test accepts. */
    static void pick(AbstractButton button, java.util.function.Predicate<JMenuItem> accept) throws Exception {
        Gui.onEdt(() -> {
            // The event goes straight to the button's own mouse listener, so the button must
            // implement MouseListener; it is a single press at (5, 5).
            MouseEvent press = new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false);
            ((java.awt.event.MouseListener) button).mousePressed(press);
        });
        // Accepts either the item itself or a JMenu with an accepted direct child, so items nested
        // deeper than one submenu are not found. It polls the showing windows for up to ten
        // seconds.
        JMenuItem found = Gui.find(JMenuItem.class, i -> accept.test(i) || i instanceof JMenu
                && java.util.Arrays.stream(((JMenu) i).getMenuComponents())
                .anyMatch(c -> c instanceof JMenuItem && accept.test((JMenuItem) c)), 10000);
        // When a submenu matched, its first accepted child is the item clicked.
        JMenuItem item = found instanceof JMenu ? (JMenuItem) java.util.Arrays.stream(((JMenu) found).getMenuComponents())
                .filter(c -> c instanceof JMenuItem && accept.test((JMenuItem) c)).findFirst().get() : found;
        Gui.onEdt(item::doClick);
    }

    static void add(ChainPanel chain, Class<? extends BasePanel> step) throws Exception {
        // Uses the first popup menu button in the chain panel and matches the menu item whose
        // panel is an instance of the step class.
        pick(Gui.search(chain, PopupMenuButton.class, b -> true),
                i -> i instanceof PanelMenuItem && step.isInstance(((PanelMenuItem) i).panel));
    }

    static void run(ChainPanel chain) throws Exception {
        // The run starts on the event thread. join then waits up to ten seconds for the runner and
        // returns even if it is still going, so callers check the progress bar.
        Gui.onEdt(chain::run);
        chain.getRunner().join(10000);
        Gui.onEdt(() -> {
            // lets the progress and status that the run posted reach the panel
        });
    }

    @Test
    void stepsComeFromTheMenuAndFilesFromTheStoredOptions() throws Exception {
        ChainPanel chain = Gui.tool(frame, "Processing chain", ChainPanel.class);
        add(chain, FileBatchSource.class);
        add(chain, SourceSetting.class);
        DataSource2 steps = AppContext.getInstance().getChain();
        assertEquals(2, steps.getCount());
        assertTrue(steps.get(0) instanceof FileBatchSource && steps.get(1) instanceof SourceSetting);
        // A path put in the stored file options shows as an item in the file button's popup;
        // choosing it stores it in the list that is read back under the empty name.
        AppContext.getInstance().getOptions(ChainPanel.FILES).add("a.sgy");
        pick(Gui.search(chain, PopupButton.class, b -> true), i -> "a.sgy".equals(i.getText()));
        assertEquals("[a.sgy]", Preferences.getList("").toString());
        // reopened, the chain shows its steps numbered in order
        Gui.onEdt(() -> javax.swing.SwingUtilities.getWindowAncestor(chain).dispose());
        ChainPanel reopened = Gui.tool(frame, "Processing chain", ChainPanel.class);
        // Only BoxPanel children count, and their titled borders must read the steps' positions,
        // counted from one.
        assertEquals("[Step 1, Step 2]", java.util.Arrays.stream(reopened.steps.getComponents())
                .filter(c -> c instanceof BoxPanel).map(c -> ((TitledBorder) ((BoxPanel) c).getBorder()).getTitle())
                .toList().toString());
    }

    /** A chain of a file source and a track selection over two files, the first read in two chunks. */
    ChainPanel fileChain(String selection) throws Exception {
        ChainPanel chain = Gui.tool(frame, "Processing chain", ChainPanel.class);
        add(chain, FileBatchSource.class);
        add(chain, SourceSetting.class);
        // The two files hold 1200 traces and then 300, ten samples each; each path reaches the
        // source through call on the event thread, in that order.
        for (int traces : new int[] { 1200, 300 }) {
            File file = TestData.segy(Files.createTempFile("line", ".sgy").toFile(), traces, 10);
            Gui.onEdt(() -> chain.call(chain, file.getPath()));
        }
        // The selection is set before the run, so the run applies it to each gather it reads.
        Gui.onEdt(() -> chain.selectionField.setText(selection));
        run(chain);
        return chain;
    }

    @Test
    void chainReadsTheFilesInChunksThroughItsSteps() throws Exception {
        ChainPanel chain = fileChain("");
        assertEquals(100, chain.progressBar.getValue());
        AudioTrackList last = AppContext.getInstance().getChain().getOutput();
        // After the run, the output is the last gather: the 300 traces of the second file.
        assertEquals(300, last.size());
        assertEquals(299.05f, last.get(299).samples[5], 1e-4);
        assertEquals(1000, last.sampleInterval);
    }

    @Test
    void savedTrackSelectionIsAppliedToEachGather() throws Exception {
        fileChain("2-3, 300");
        AudioTrackList last = AppContext.getInstance().getChain().getOutput();
        int selected = 0;
        for (int i = 0; i < last.size(); i++) {
            // Each selected index adds bit i % 30, which keeps the sum inside an int for 300
            // traces; index 299 lands on bit 29.
            selected += last.get(i).selected ? 1 << i % 30 : 0;
        }
        // The selection counts from one: 2-3 selects indices 1 and 2, bits 0b110, and 300 selects
        // index 299.
        assertEquals(0b110 | 1 << 299 % 30, selected);
    }

    @Test
    void scrollBarFollowsTheOutputAndMovesTheView() throws Exception {
        ChainPanel chain = fileChain("");
        ScrollBarPanel view = Gui.search(chain, ScrollBarPanel.class, p -> true);
        assertTrue(view.scrollBar.isEnabled());
        // The bar's maximum follows the output's 300 records.
        assertEquals(300, view.scrollBar.getMaximum());
        Gui.onEdt(() -> view.scrollBar.setValue(100));
        assertEquals(100, view.model.position);
    }

    /** The source alone in the chain: its gathers are the output. */
    @Test
    void sequentialSourceReadsTheDataTable() throws Exception {
        ChainPanel chain = Gui.tool(frame, "Processing chain", ChainPanel.class);
        // Flags3 is the only step, so the chain's output is exactly what it reads.
        add(chain, Flags3.class);
        run(chain);
        AudioTrackList last = AppContext.getInstance().getChain().getOutput();
        assertEquals(15, last.size());
        // The offset column is looked up by table and name through the output's schema rather than
        // by a fixed index.
        assertEquals(-100.0, last.get(5).getValues().getDouble(last.getSchema().indexOf("data", "offset")));
        assertEquals(100, chain.progressBar.getValue());
    }

    @Test
    void groupingByShotReceiverOrBinsIsAppliedToTheGather() throws Exception {
        GroupsPanel panel = Gui.tool(frame, "Trace groups", GroupsPanel.class);
        // Each grouping radio recounts at once: 3 groups by shot, 7 by bins, and 5 by receiver
        // once the source selector names the receiver column.
        Gui.onEdt(() -> panel.ticker.shotRadio.doClick());
        assertEquals("3 groups", panel.resultLabel.getText());
        Gui.onEdt(() -> panel.ticker.binRadio.doClick());
        assertEquals("7 groups", panel.resultLabel.getText());
        Gui.onEdt(() -> {
            panel.ticker.receiverRadio.doClick();
            panel.ticker.sourceSelector.setSelection("", "receiver");
        });
        assertEquals("5 groups", panel.resultLabel.getText());
        Gui.onEdt(() -> {
            // Applying a shot selection of 2 replaces the group count with the number of traces
            // chosen.
            panel.modes.shotPanel.setSelection("2", "source");
            panel.applyButton.doClick();
        });
        assertEquals("5 traces selected", panel.resultLabel.getText());
    }

    /** The export of an image per shot asks for the shot type, which the mode panel's first choice sets and the others change. */
    @Test
    void modeChosenSetsTheTypeOfGrouping() throws Exception {
        GroupsPanel panel = Gui.tool(frame, "Trace groups", GroupsPanel.class);
        ExportPanel export = Gui.search(panel, ExportPanel.class, p -> true);
        Gui.onEdt(() -> panel.ticker.shotRadio.doClick());
        assertTrue(export.exportButton.isEnabled());
        // Export is enabled only while the first mode is chosen; the second mode disables it, and
        // choosing the first again enables it.
        Gui.onEdt(() -> panel.mode.selector.buttons.get(1).doClick());
        assertFalse(export.exportButton.isEnabled());
        Gui.onEdt(() -> panel.mode.selector.buttons.get(0).doClick());
        assertTrue(export.exportButton.isEnabled());
    }
}
