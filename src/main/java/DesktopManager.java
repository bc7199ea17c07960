/*
 * Arranges the desktop's visible, non-iconified frames: cascading steps each frame 30 pixels down
 * and right and brings it to the front, while tiling splits the pane into an even grid of cells.
 */
import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/** The main window's desktop, which cascades or tiles its frames. */
public class DesktopManager extends JDesktopPane {

    public static boolean toggle;

    public void cascadeFrames() {
        int offset = 0;
        for (JInternalFrame frame : visibleFrames()) {
            frame.setLocation(offset, offset);
            frame.moveToFront();
            offset += 30;
        }
    }

    public void tileFrames() {
        JInternalFrame[] frames = visibleFrames();
        if (frames.length == 0) {
            return;
        }
        // The grid is near square: for 5 frames, columns = ceil(√5) = 3 and rows = (5 + 2) / 3 =
        // 2, so one cell stays empty.
        int columns = (int) Math.ceil(Math.sqrt(frames.length));
        int rows = (frames.length + columns - 1) / columns;
        Dimension size = getSize();
        int width = size.width / columns;
        int height = size.height / rows;
        for (int i = 0; i < frames.length; i++) {
            frames[i].setBounds((i % columns) * width, (i / columns) * height, width, height);
        }
    }

    protected JInternalFrame[] visibleFrames() {
        return java.util.Arrays.stream(getAllFrames()).filter(f -> f.isVisible() && !f.isIcon())
                .toArray(JInternalFrame[]::new);
    }
}
