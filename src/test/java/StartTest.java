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
        segy = TestData.segy(Files.createTempFile("line", ".sgy").toFile(), 5, 50);
    }

    @AfterEach
    void tearDown() throws Exception {
        Gui.closeAll();
    }

    /** Starts the program as MainApp does, and gives what the launcher returns. */
    static CompletableFuture<JFrame> start(String action) throws Exception {
        CompletableFuture<JFrame> result = CompletableFuture.supplyAsync(() -> StartupWizard.run("Seismic", 1, new String[0]));
        Gui.click(action);
        return result;
    }

    static void type(Class<? extends java.awt.Component> page, String text) throws Exception {
        JTextField field = Gui.find(JTextField.class,
                f -> f.isShowing() && javax.swing.SwingUtilities.getAncestorOfClass(page, f) != null, 10000);
        Gui.onEdt(() -> field.setText(text));
    }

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
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
    }

    @Test
    void openProjectListsTheProjectsAndOpensTheMainWindow() throws Exception {
        new File(work, "alpha").mkdir();
        new File(work, "beta").mkdir();
        try (FileWriter out = new FileWriter(new File(work, "session.properties"))) {
            out.write("project=beta\n");
        }
        CompletableFuture<JFrame> frame = start("OpenProject");
        JList<?> list = Gui.find(JList.class, l -> l.getModel().getSize() == 2, 10000);
        assertEquals("alpha", list.getModel().getElementAt(0));
        Gui.onEdt(() -> list.setSelectedIndex(0));
        Gui.find(JCheckBox.class, b -> b.isShowing(), 10000).doClick();
        Gui.click("Open");
        assertEquals("Seismic - beta", frame.get(10, TimeUnit.SECONDS).getTitle());
        assertEquals("alpha", AppContext.getInstance().properties.get("project"));
    }

    @Test
    void segyWizardStepsThroughItsPagesAndOpensTheProject() throws Exception {
        CompletableFuture<JFrame> frame = start("ImportSegy");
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
        assertEquals(40, lines.getModel().getSize());
        assertEquals(String.format("%-80s", "C1 test line"), lines.getModel().getElementAt(0));
        for (int page = 4; page < 10; page++) {
            Gui.click("Next >");
        }
        Gui.click("Finish");
        assertEquals("Seismic - line1", frame.get(10, TimeUnit.SECONDS).getTitle());
    }

    @Test
    void cancelledWizardReturnsNothing() throws Exception {
        CompletableFuture<JFrame> frame = start("ImportSegyExp");
        WizardDialog wizard = Gui.window(WizardDialog.class, "");
        Gui.onEdt(() -> Gui.search(wizard, javax.swing.JButton.class, b -> "Cancel".equals(b.getText())).doClick());
        assertNull(frame.get(10, TimeUnit.SECONDS));
    }

    @Test
    void gliWizardImportsTheFilesIntoANewProject() throws Exception {
        CompletableFuture<JFrame> frame = start("ImportGLI");
        Gui.click("Add files...");
        Gui.choose(segy);
        Gui.click("Next >");
        type(GeometryReader.class, "gli1");
        Gui.click("Finish");
        assertEquals("Seismic - gli1", frame.get(10, TimeUnit.SECONDS).getTitle());
        File copy = new File(work, "gli1/" + segy.getName());
        for (int i = 0; i < 50 && !copy.exists(); i++) {
            Thread.sleep(100);
        }
        assertEquals(segy.length(), copy.length());
    }

    @Test
    void mergeChecksTheNameAndCreatesTheProject() throws Exception {
        new File(work, "taken").mkdir();
        CompletableFuture<JFrame> frame = start("Merge");
        Gui.click("Add files...");
        Gui.choose(segy);
        Gui.click("Next >");
        NameInputPanel name = Gui.find(NameInputPanel.class, p -> p.isShowing(), 10000);
        type(NameInputPanel.class, "taken");
        assertTrue(!name.checkInput());
        type(NameInputPanel.class, "merged");
        Gui.click("Finish");
        assertEquals("Seismic - merged", frame.get(10, TimeUnit.SECONDS).getTitle());
    }

    @Test
    void otherActionsOpenTheirWindows() throws Exception {
        assertEquals("Seismic - synthetic 2D", start("Synthetic2D").get(10, TimeUnit.SECONDS).getTitle());
        Gui.closeAll();
        CompletableFuture<JFrame> marine = start("ImportMarine2D");
        type(GeometryReader.class, "marine1");
        Gui.click("Next >");
        Gui.click("Add files...");
        Gui.choose(segy);
        Gui.click("Next >");
        Gui.click("Finish");
        assertEquals("Seismic - marine1", marine.get(10, TimeUnit.SECONDS).getTitle());
        Gui.closeAll();
        CompletableFuture<JFrame> sei = start("ImportSei2D");
        Gui.choose(segy);
        String expected = "Seismic - " + segy.getName().replace(".sgy", "") + "1";
        assertEquals(expected, sei.get(10, TimeUnit.SECONDS).getTitle());
    }
}
