import java.io.File;
import java.util.HashMap;

import javax.swing.JFrame;

/**
 * The application context: the work directory that holds the projects, the current
 * project, the settings of this run, and the registered main window with its widget
 * manager. The work directory is the system property {@code seismic.workdir}, else
 * {@code SeismicProjects} in the user's home.
 */
public class AppContext {

    public static int processorCount = 1;
    public static boolean projectCreated;
    public static boolean flag;

    private static AppContext instance;

    public HashMap<String, String> properties = new HashMap<String, String>();
    protected JFrame frame;
    protected WidgetManager widgetManager;
    protected String currentProject;

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    /** The work directory, ending with a separator so that a project name can follow. */
    public static String getWorkDir() {
        String dir = System.getProperty("seismic.workdir",
                System.getProperty("user.home") + File.separator + "SeismicProjects");
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    public void initialize() {
        new File(getWorkDir()).mkdirs();
    }

    public void registerFrame(JFrame frame) {
        this.frame = frame;
        if (frame instanceof ProjectFrame) {
            widgetManager = ((ProjectFrame) frame).getWidgetManager();
        }
    }

    public JFrame getFrame() {
        return frame;
    }

    public WidgetManager getWidgetManager() {
        return widgetManager;
    }

    public void setCurrentProject(String name) {
        currentProject = name;
    }

    public String getCurrentProject() {
        return currentProject;
    }
}
