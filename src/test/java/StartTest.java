/*
 * Starts the program through StartupWizard.run on a pool thread, clicks one launcher action, and
 * reads the JFrame that run returns. It covers cancel, opening a project, the SEG-Y import, GLI
 * and merge wizards and the synthetic window. Temporary SEG-Y files are made by TestData, and Gui
 * finds, clicks and closes the windows. Cancelling is checked in a child JVM whose entry point is
 * main here, because the program ends its process.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The program's start and its launcher actions, driven as a user would. */
class StartTest {

    File work;
    File segy;

    @BeforeEach
    void setUp() throws Exception {
        work = TestData.workDir();
        // The first count is the number of traces, as the 8 rows of the GLI test show for files of
        // 5 and 3.
        segy = TestData.segy(Files.createTempFile("line", ".sgy").toFile(), 5, 50);
    }

    @AfterEach
    void tearDown() throws Exception {
        Gui.closeAll();
    }

    /** Starts the program as MainApp does, and gives what the launcher returns. */
    static CompletableFuture<JFrame> start(String action) throws Exception {
        // run works on a pool thread, so this thread stays free to click through the launcher
        // while the future waits for its result.
        CompletableFuture<JFrame> result = CompletableFuture.supplyAsync(() -> StartupWizard.run("Seismic", 1, new String[0]));
        Gui.click(action);
        return result;
    }

    static void type(Class<? extends java.awt.Component> page, String text) throws Exception {
        // The field must be showing inside the given page class, which keeps typing off fields of
        // pages that are hidden.
        JTextField field = Gui.find(JTextField.class,
                f -> f.isShowing() && javax.swing.SwingUtilities.getAncestorOfClass(page, f) != null, 10000);
        Gui.onEdt(() -> field.setText(text));
    }

    /**
     * Entry point of the child JVM: one thread clicks Cancel while MainApp starts. If the program
     * is still running after 20000 ms, exit code 3 makes the parent's exit check fail.
     */
    public static void main(String[] args) throws Exception {
        new Thread(() -> {
            try {
                Gui.click("Cancel");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        MainApp.main(args);
        Thread.sleep(20000);
        System.exit(3);
    }

    @Test
    void cancelEndsTheProgram() throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "StartTest")
                .inheritIO().start();
        // The child must end within 30 seconds and with exit code 0, which only the cancel path
        // gives.
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
    }

    @Test
    void openProjectListsTheProjectsAndOpensTheMainWindow() throws Exception {
        new File(work, "alpha").mkdir();
        new File(work, "beta").mkdir();
        // The list shows two entries, so the dot folder is not offered as a project.
        new File(work, ".cache").mkdir();
        try (FileWriter out = new FileWriter(new File(work, "session.properties"))) {
            out.write("project=beta\n");
        }
        CompletableFuture<JFrame> frame = start("OpenProject");
        JList<?> list = Gui.find(JList.class, l -> l.getModel().getSize() == 2, 10000);
        assertEquals("alpha", list.getModel().getElementAt(0));
        Gui.onEdt(() -> list.setSelectedIndex(0));
        // The check box is clicked before Open; afterwards the window is titled after beta from
        // the session file, while alpha, the chosen entry, is stored in the properties.
        Gui.find(JCheckBox.class, b -> b.isShowing(), 10000).doClick();
        Gui.click("Open");
        assertEquals("Seismic - beta", frame.get(10, TimeUnit.SECONDS).getTitle());
        assertEquals("alpha", AppContext.getInstance().properties.get("project"));
    }

    @Test
    void segyWizardShowsTheTextHeaderOfTheFirstFile() throws Exception {
        start("ImportSegy");
        // The name is typed on the geometry page; the two Next clicks pass pages that the test
        // leaves as they are.
        type(GeometryReader.class, "line1");
        Gui.click("Next >");
        Gui.click("Next >");
        Gui.click("Add files...");
        Gui.choose(segy);
        Gui.click("Next >");
        RecordListPanel header = Gui.find(RecordListPanel.class, p -> p.isShowing(), 10000);
        JComboBox<?> encoding = Gui.search(header, JComboBox.class, c -> true);
        Gui.onEdt(() -> encoding.setSelectedIndex(0));
        JList<?> lines = Gui.search(header, JList.class, l -> true);
        // The text header has 40 lines, each padded to 80 characters, so the first line is "C1
        // test line" followed by spaces.
        assertEquals(40, lines.getModel().getSize());
        assertEquals(String.format("%-80s", "C1 test line"), lines.getModel().getElementAt(0));
    }

    @Test
    void cancelledWizardReturnsNothing() throws Exception {
        CompletableFuture<JFrame> frame = start("ImportSegyExp");
        WizardDialog wizard = Gui.window(WizardDialog.class, "");
        Gui.onEdt(() -> Gui.search(wizard, javax.swing.JButton.class, b -> "Cancel".equals(b.getText())).doClick());
        // Cancelling the wizard makes run return null instead of a frame.
        assertNull(frame.get(10, TimeUnit.SECONDS));
    }

    /** The data table the import writes into the project folder, once it is there. */
    static DataTableImpl dataTable(File folder) throws Exception {
        // Checks up to 100 times, 100 ms apart, since the table file may appear only after the
        // window is returned.
        for (int i = 0; i < 100 && !new File(folder, "data.table").exists(); i++) {
            Thread.sleep(100);
        }
        return DataTableImpl.load(folder.getPath() + File.separator, "data");
    }

    @Test
    void gliWizardImportsTheTracesOfEachFileWithTheirHeadersAndBins() throws Exception {
        File second = TestData.segy(Files.createTempFile("line", ".sgy").toFile(), 3, 50);
        CompletableFuture<JFrame> frame = start("ImportGLI");
        for (File file : new File[] { segy, second }) {
            Gui.click("Add files...");
            Gui.choose(file);
        }
        Gui.click("Next >");
        type(GeometryReader.class, "gli1");
        GeometryReader geometry = Gui.find(GeometryReader.class, p -> p.isShowing(), 10000);
        Gui.onEdt(() -> {
            // Turns binning on with a spacing of 20 in x.
            geometry.spacingBox.doClick();
            geometry.spacingXField.setText("20");
        });
        Gui.click("Finish");
        assertEquals("Seismic - gli1", frame.get(10, TimeUnit.SECONDS).getTitle());
        File folder = new File(work, "gli1");
        assertEquals(segy.length(), new File(folder, segy.getName()).length());
        DataTableImpl data = dataTable(folder);
        assertEquals(8, data.getRowCount());
        // The first file gives rows 0 to 4 and the second gives rows 5 to 7, so row 6 is the
        // second file's trace at index 1.
        assertEquals(second.getName(), data.getText(6, data.getColumnIndex("file")));
        assertEquals(1, data.getInt(6, data.getColumnIndex("index")));
        assertEquals(101, data.getInt(6, data.getColumnIndex("cdp")));
        assertEquals(1010, data.getInt(6, data.getColumnIndex("sourceX")));
        // the midpoint x (1000 + 10i + 0) / 2, in bins of 20
        assertEquals(25.0, data.getDouble(6, data.getColumnIndex("x")));
        assertEquals(26.0, data.getDouble(4, data.getColumnIndex("x")));
    }

    @Test
    void mergeKeepsBothProjectsFilesAndTheirTraces() throws Exception {
        for (int p = 1; p <= 2; p++) {
            int first = 100 * p;
            // Project p1 gets 3 traces of 10 samples and p2 gets 5, each sample holding 100p plus
            // the trace index.
            TestData.segy(new File(TestData.project(work, "p" + p), "line.sgy"), 2 * p + 1, 10, (i, s) -> first + i);
        }
        // An existing folder named taken makes the name page refuse that name.
        new File(work, "taken").mkdir();
        CompletableFuture<JFrame> frame = start("Merge");
        for (int p = 1; p <= 2; p++) {
            Gui.click("Add files...");
            Gui.choose(new File(work, "p" + p + "/line.sgy"));
        }
        Gui.click("Next >");
        NameInputPanel name = Gui.find(NameInputPanel.class, p -> p.isShowing(), 10000);
        type(NameInputPanel.class, "taken");
        assertTrue(!name.checkInput());
        type(NameInputPanel.class, "merged");
        Gui.click("Finish");
        ProjectFrame merged = (ProjectFrame) frame.get(10, TimeUnit.SECONDS);
        assertEquals("Seismic - merged", merged.getTitle());
        File folder = new File(work, "merged");
        DataTableImpl data = dataTable(folder);
        // The second file is copied under a 2_ prefix; its 5 traces follow the first file's 3, so
        // row 7 is its trace 5.
        assertEquals(new File(work, "p2/line.sgy").length(), new File(folder, "2_line.sgy").length());
        assertEquals(8, data.getRowCount());
        assertEquals("2_line.sgy", data.getText(7, data.getColumnIndex("file")));
        assertEquals(5, data.getInt(7, data.getColumnIndex("trace")));
        // The chain is emptied before the two steps are added, so its output comes from those
        // steps alone.
        AppContext.getInstance().getChain().steps.clear();
        ChainPanel chain = Gui.tool(merged, "Processing chain", ChainPanel.class);
        ChainTest.add(chain, Flags3.class);
        ChainTest.add(chain, SourceSetting.class);
        ChainTest.run(chain);
        AudioTrackList last = AppContext.getInstance().getChain().getOutput();
        assertEquals(8, last.size());
        // Trace 2 holds 100 + 2 from p1, and trace 7, index 4 of p2, holds 200 + 4.
        assertEquals(102f, last.get(2).samples[9]);
        assertEquals(204f, last.get(7).samples[9]);
    }

    @Test
    void synthetic2DOpensItsWindow() throws Exception {
        assertEquals("Seismic - synthetic 2D", start("Synthetic2D").get(10, TimeUnit.SECONDS).getTitle());
    }
}
