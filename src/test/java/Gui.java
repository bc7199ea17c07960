import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.JFileChooser;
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

    /** Waits for a file chooser to open and chooses the file in it. */
    static void choose(File file) throws Exception {
        JFileChooser chooser = find(JFileChooser.class, c -> true, 10000);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }
}
