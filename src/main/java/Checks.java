import java.io.File;

/** Checks on names in the work directory. */
public class Checks {

    /** Whether the name stands in the work directory (or as given), as a folder or as any file. */
    public static boolean exists(String name, boolean inWorkDir, boolean folder) {
        File file = inWorkDir ? new File(AppContext.getWorkDir(), name) : new File(name);
        return folder ? file.isDirectory() : file.exists();
    }
}
