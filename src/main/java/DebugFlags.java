import java.io.File;
import java.util.ArrayList;

/** The names ListChooserDialog offers: the projects in the work directory. */
public class DebugFlags {

    /** A flag read by DepthStepExporter; false is the normal path. */
    public static boolean enabled;

    public static ArrayList<String> listNames() {
        ArrayList<String> names = new ArrayList<String>();
        File[] folders = new File(AppContext.getWorkDir()).listFiles(File::isDirectory);
        for (File folder : folders == null ? new File[0] : folders) {
            names.add(folder.getName());
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }
}
