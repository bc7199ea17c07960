import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The main window: a menu bar over the desktop on which the widgets open. The session
 * (the project last opened) is kept in the work directory's session.properties.
 */
public class ProjectFrame extends JFrame {

    protected final DesktopManager desktop = new DesktopManager();
    protected final WidgetManager widgetManager = new WidgetManager(desktop);
    protected final JMenu toolsMenu = new JMenu("Tools");

    public ProjectFrame(boolean restoreSession) {
        AppContext context = AppContext.getInstance();
        File session = new File(AppContext.getWorkDir(), "session.properties");
        Properties last = new Properties();
        try {
            if (restoreSession && session.exists()) {
                try (FileReader in = new FileReader(session)) {
                    last.load(in);
                }
                context.setCurrentProject(last.getProperty("project"));
            } else if (context.getCurrentProject() != null) {
                last.setProperty("project", context.getCurrentProject());
                try (FileWriter out = new FileWriter(session)) {
                    last.store(out, null);
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        setTitle(context.getCurrentProject() == null ? "Seismic" : "Seismic - " + context.getCurrentProject());
        JMenuBar bar = new JMenuBar();
        bar.add(toolsMenu);
        bar.add(new WindowMenu(desktop));
        setJMenuBar(bar);
        addItem("Copy window image", this::copyImage);
        addItem("Export traces by header range", InputDialog2::new);
        setContentPane(desktop);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1200, 800);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public WidgetManager getWidgetManager() {
        return widgetManager;
    }

    public DesktopManager getDesktop() {
        return desktop;
    }

    protected JMenuItem addItem(String label, Runnable action) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(e -> action.run());
        toolsMenu.add(item);
        return item;
    }

    /** Puts an image of this window onto the system clipboard. */
    public void copyImage() {
        BufferedImage image = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()),
                BufferedImage.TYPE_INT_RGB);
        paintAll(image.getGraphics());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(this, image), null);
    }
}
