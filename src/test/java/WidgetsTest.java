import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The widgets of part 8, each opened on a project opened from the program's start. */
class WidgetsTest {

    ProjectFrame frame;

    @BeforeEach
    void setUp() throws Exception {
        File work = TestData.workDir();
        TestData.project(work, "alpha");
        try (FileWriter out = new FileWriter(new File(work, "session.properties"))) {
            out.write("project=alpha\n");
        }
        CompletableFuture<JFrame> started = StartTest.start("OpenProject");
        Gui.find(JCheckBox.class, b -> b.isShowing(), 10000).doClick();
        Gui.click("Open");
        frame = (ProjectFrame) started.get(10, TimeUnit.SECONDS);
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
                    if (item != null && item.getActionListeners()[0] instanceof MainMenuBuilder) {
                        item.doClick();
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
}
