import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/** Test helpers that drive Swing windows as a user would. */
final class Gui {

    private Gui() {
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Finds the first component of the type that the test accepts, in any showing window. */
    static <T extends Component> T find(Class<T> type, Predicate<T> accept, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    T found = search(w, type, accept);
                    if (found != null) {
                        return found;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showed up");
    }

    static <T extends Component> T search(Component c, Class<T> type, Predicate<T> accept) {
        if (type.isInstance(c) && accept.test(type.cast(c))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = search(child, type, accept);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a button with the text in a showing window and clicks it, without waiting for what it opens. */
    static void click(String text) throws Exception {
        javax.swing.AbstractButton button = find(javax.swing.AbstractButton.class,
                b -> text.equals(b.getText()) && b.isShowing() && b.isEnabled(), 10000);
        // a window shown just now may still reset its state (an option pane its value) on the shown event
        Thread.sleep(200);
        SwingUtilities.invokeLater(button::doClick);
        Thread.sleep(200);
    }

    /** Waits for a showing window of the type whose title starts with the text. */
    static <T extends Window> T window(Class<T> type, String title) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && titleOf(w).startsWith(title)) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + title);
    }

    static String titleOf(Window w) {
        return w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle()
                : w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : "";
    }

    /** Closes every window the tests left open. */
    static void closeAll() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** Waits for a file chooser to open and chooses the file in it. */
    static void choose(File file) throws Exception {
        JFileChooser chooser = find(JFileChooser.class, c -> true, 10000);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.setSelectedFiles(new File[] { file });
            chooser.approveSelection();
        });
    }

    /** Opens the project of the work directory from the program's start (OpenProject), as a user would; the main window. */
    static ProjectFrame openProject(File work, String name) throws Exception {
        try (FileWriter out = new FileWriter(new File(work, "session.properties"))) {
            out.write("project=" + name + "\n");
        }
        CompletableFuture<JFrame> started = StartTest.start("OpenProject");
        find(JCheckBox.class, b -> b.isShowing(), 10000).doClick();
        click("Open");
        return (ProjectFrame) started.get(10, TimeUnit.SECONDS);
    }

    /** The item of the main window's Tools menu with the label. */
    static JMenuItem toolItem(ProjectFrame frame, String label) {
        for (Component item : frame.toolsMenu.getMenuComponents()) {
            if (label.equals(((JMenuItem) item).getText())) {
                return (JMenuItem) item;
            }
        }
        return null;
    }

    /** Clicks the Tools item on the event thread. */
    static void tool(ProjectFrame frame, String label) throws Exception {
        onEdt(() -> toolItem(frame, label).doClick());
    }

    /** Clicks the Tools item and gives the showing component of the type. */
    static <T extends Component> T tool(ProjectFrame frame, String label, Class<T> type) throws Exception {
        tool(frame, label);
        return find(type, c -> c.isShowing(), 10000);
    }
}
