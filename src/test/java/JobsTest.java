/*
 * Covers background jobs and the main menu on a project opened through the program's start.
 * Actions that open a modal dialog are clicked with invokeLater; enter then fills the number
 * dialog and presses OK, and Gui.choose answers a file chooser. ended finds a progress panel whose
 * job is still running or not yet finished and waits for its thread. The Waiting job reports its
 * progress and then loops until its flag is set, so the progress panel and its stop and cancel
 * buttons can be checked while it runs.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The background jobs and the main menu, run on a project opened from the program's start. */
class JobsTest {

    File work;
    ProjectFrame frame;

    @BeforeEach
    void setUp() throws Exception {
        work = TestData.workDir();
        TestData.project(work, "alpha");
        frame = Gui.openProject(work, "alpha");
    }

    @AfterEach
    void tearDown() throws Exception {
        Gui.closeAll();
    }

    /** Fills the fields of the dialog that asks for numbers, and accepts it. */
    static void enter(String... values) throws Exception {
        // Waits up to ten seconds for the dialog; the values go to its fields in order, so there
        // must not be more values than fields.
        InputDialog3 ask = Gui.find(InputDialog3.class, d -> d.isShowing(), 10000);
        Gui.onEdt(() -> {
            for (int i = 0; i < values.length; i++) {
                ask.fields[i].setText(values[i]);
            }
        });
        Gui.click("OK");
    }

    /** The job whose progress shows, once it has ended. */
    static Container ended() throws Exception {
        // Matches a job that is still alive or a panel not yet marked finished, so a job that
        // ended just before the search still counts; join then waits up to 20 seconds.
        Container task = Gui.find(TaskProgressPanel.class, p -> p.task.isAlive() || !p.finished, 10000).task;
        task.join(20000);
        return task;
    }

    @Test
    void mainMenuAppliesTheParametersToTheProjectAndSavesThem() throws Exception {
        JMenu menu = frame.getJMenuBar().getMenu(frame.getJMenuBar().getMenuCount() - 1);
        // Invoked later because the item opens a modal dialog, which enter then fills.
        SwingUtilities.invokeLater(menu.getItem(3)::doClick);
        // The third value is left empty. The saved step and range end are not the typed 10 and
        // 60000, so the test pins the values the project keeps after applying them.
        enter("4000", "10", "", "60000");
        // Item 1 is clicked synchronously, and only after that is the saved properties file read.
        Gui.onEdt(menu.getItem(1)::doClick);
        Properties saved = new Properties();
        try (FileReader in = new FileReader(new File(work, "alpha/project.properties"))) {
            saved.load(in);
        }
        assertEquals("4000.0", saved.get("size"));
        assertEquals("25.0", saved.get("step"));
        assertEquals("0.0", saved.get("rangeStart"));
        assertEquals("50000.0", saved.get("rangeEnd"));
    }

    @Test
    void depthTracesResampleTheModelGrid() throws Exception {
        DataTableImpl model = TestData.table("model", "inline", ColumnType.Int, "crossline", ColumnType.Int,
                "surface", ColumnType.Float, "0", ColumnType.Float, "50", ColumnType.Float, "100", ColumnType.Float);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                // Two inlines by three crosslines; the values at 0, 50 and 100 rise by 100 per
                // crossline.
                TestData.row(model, 1 + i, 5 + j, 100f, 2000f + 100 * j, 2500f + 100 * j, 3000f + 100 * j);
            }
        }
        model.save(new File(work, "alpha").getPath() + File.separator);
        File out = new File(work, "depth.sgy");
        // without waiting for the dialogs it opens
        SwingUtilities.invokeLater(Gui.toolItem(frame, "Export depth traces")::doClick);
        enter("100", "0", "25");
        Gui.choose(out);
        assertEquals(ItemStatus.Finished, ended().item.status);
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(out.toPath()));
        // The standard SEG-Y layout: a 3600-byte file header, then six traces, one per model node,
        // each a 240-byte header followed by four 4-byte samples.
        assertEquals(3600 + 6 * (240 + 4 * 4), data.capacity());
        // the last node's values, 2200, 2700 and 3200 at 0, 50 and 100, slowed down from its surface at 100
        int last = 3600 + 5 * (240 + 4 * 4) + 240;
        float[] expected = { 1000f / 3200, 1000f / 2950, 1000f / 2700, 1000f / 2450 };
        for (int s = 0; s < 4; s++) {
            assertEquals(expected[s], data.getFloat(last + 4 * s), 1e-6);
        }
    }

    /** The table's file name is a hidden string, so the file written is the work directory: the export fails. */
    @Test
    void exportTableThatCannotWriteItsFileFails() throws Exception {
        Gui.tool(frame, "Export table");
        // Found by its job type, so another job's progress panel cannot be taken for it.
        Container task = Gui.find(TaskProgressPanel.class, p -> p.task.item instanceof TableExporter, 10000).task;
        task.join(20000);
        assertEquals(ItemStatus.Failed, task.item.status);
    }

    /** A job that tells its progress and status, then runs until it is asked to end. */
    static class Waiting extends ElementItem {
        @Override
        public boolean run(ProgressListener2 progress) {
            progress.setStatus("counting");
            progress.setProgress(40);
            try {
                // Only the flag or an interruption ends the loop, and an interruption returns
                // false.
                while (!dirty) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                return false;
            }
            return true;
        }
    }

    @Test
    void progressShowsWhileTheJobRunsAndStopOrCancelEndsIt() throws Exception {
        Waiting job = new Waiting();
        Gui.onEdt(() -> AppContext.getInstance().submit(job));
        // the remaining time shows once 5 s have passed: 60 % to go at the pace of the 40 % done, at least 0:00:07
        TaskProgressPanel panel = Gui.find(TaskProgressPanel.class, p -> !p.remainingLabel.getText().isBlank(), 30000);
        Gui.onEdt(() -> {
            assertEquals("counting", panel.statusLabel.getText());
            // Progress 40 reads as 400 on the bar, so the bar counts tenths of a percent.
            assertEquals(400, panel.progressBar.getValue());
            assertEquals("40.0 %", panel.percentLabel.getText());
            String elapsed = panel.elapsedLabel.getText(), remaining = panel.remainingLabel.getText();
            assertTrue(elapsed.matches("0:\\d\\d:\\d\\d") && remaining.matches("0:\\d\\d:\\d\\d"), elapsed + " / " + remaining);
            // Both times share the fixed 0:dd:dd form, so string order matches time order.
            assertTrue(remaining.compareTo("0:00:07") >= 0 && remaining.compareTo(elapsed) >= 0, elapsed + " / " + remaining);
        });
        Gui.onEdt(panel.stopButton::doClick);
        // Stop lets the job end normally, with the status Finished.
        assertEquals(ItemStatus.Finished, ended().item.status);

        Waiting other = new Waiting();
        Gui.onEdt(() -> AppContext.getInstance().submit(other));
        TaskProgressPanel next = Gui.find(TaskProgressPanel.class, p -> p.task.item == other, 10000);
        Gui.onEdt(next.cancelButton::doClick);
        next.task.join(5000);
        // Cancel ends the job as Failed, with the description Cancelled.
        assertEquals(ItemStatus.Failed, other.status);
        assertEquals("Cancelled", other.description);
    }
}
