/*
 * Drives a ProjectFrame built on the event thread through the application context. It checks that
 * a widget named by class opens in a frame on the desktop, and that the window menu cascades,
 * tiles and raises those frames. It also checks that the frame's image is copied to the system
 * clipboard. Each test builds its frame with the frame() helper, and tearDown closes every window
 * afterwards.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The main window: its widgets, its window menu and its image on the clipboard. */
class MainWindowTest {

    @AfterEach
    void tearDown() throws Exception {
        // Runs after each test so that no frame or dialog outlives the test that opened it.
        Gui.closeAll();
    }

    /**
     * Sets up the work folder and makes "p" the current project before the frame exists, then
     * builds and registers the frame on the event thread; the one-slot array carries the frame out
     * of the lambda.
     */
    static ProjectFrame frame() throws Exception {
        TestData.workDir();
        AppContext.getInstance().setCurrentProject("p");
        ProjectFrame[] frame = new ProjectFrame[1];
        Gui.onEdt(() -> {
            frame[0] = new ProjectFrame(false);
            AppContext.getInstance().registerFrame(frame[0]);
        });
        return frame[0];
    }

    @Test
    void widgetOpensByClassNameInAFrameOnTheDesktop() throws Exception {
        ProjectFrame frame = frame();
        ComponentFrame[] opened = new ComponentFrame[1];
        Gui.onEdt(() -> opened[0] = AppContext.getInstance().getWidgetManager().openWidget("javax.swing.JPanel", "w",
                "w", true));
        assertSame(frame.getDesktop(), opened[0].getParent());
        assertTrue(opened[0].isVisible());
        assertTrue(opened[0].getView() instanceof JPanel);
        assertEquals("w", opened[0].getTitle());
    }

    @Test
    void windowMenuArrangesAndRaisesFrames() throws Exception {
        ProjectFrame frame = frame();
        WidgetManager widgets = frame.getWidgetManager();
        ComponentFrame[] f = new ComponentFrame[2];
        Gui.onEdt(() -> {
            f[0] = widgets.openWidget("javax.swing.JPanel", "one", "one", true);
            f[1] = widgets.openWidget("javax.swing.JPanel", "two", "two", true);
        });
        // The second menu of the menu bar is cast to WindowMenu; with any other menu order the
        // cast fails.
        WindowMenu menu = (WindowMenu) frame.getJMenuBar().getMenu(1);
        Gui.onEdt(() -> {
            // Calls menuSelected as opening the menu would, before one of its items is clicked.
            menu.menuSelected(null);
            menu.getItem(0).doClick();
        });
        // Item 0 cascades the two frames, which leaves them 30 pixels apart in x.
        assertEquals(30, Math.abs(f[0].getX() - f[1].getX()));
        Gui.onEdt(() -> {
            menu.menuSelected(null);
            menu.getItem(1).doClick();
        });
        // Item 1 tiles the frames: each starts at the top and is half as wide as the desktop, with
        // the two side by side.
        assertEquals(0, f[0].getY());
        assertEquals(frame.getDesktop().getWidth() / 2, f[0].getWidth());
        assertTrue(f[0].getX() != f[1].getX());
        Gui.onEdt(() -> {
            menu.menuSelected(null);
            for (int i = 0; i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                // Only items of type WindowMenuItem name a frame, so the loop clicks just the
                // entry for the first frame.
                if (item instanceof WindowMenuItem && WindowMenuItem.getFrame((WindowMenuItem) item) == f[0]) {
                    item.doClick();
                }
            }
        });
        JInternalFrame[] order = frame.getDesktop().getAllFrames();
        // The raised frame comes first in the desktop's frame order and is the selected frame.
        assertSame(f[0], order[0]);
        assertTrue(f[0].isSelected());
    }

    @Test
    void windowImageGoesOntoTheClipboard() throws Exception {
        ProjectFrame frame = frame();
        Gui.onEdt(() -> {
            JMenuItem copy = (JMenuItem) frame.getJMenuBar().getMenu(0).getMenuComponent(0);
            copy.doClick();
        });
        // The first item of the first menu has put an image on the clipboard that is as wide as
        // the frame.
        Image image = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
        assertEquals(frame.getWidth(), image.getWidth(null));
    }
}
