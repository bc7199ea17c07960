import java.io.File;

/** File and path helpers. */
public class FileUtil {

    /** The path as it is shown to the user: absolute and normalised. */
    public static String toDisplayPath(String path) {
        return new File(path).getAbsoluteFile().toPath().normalize().toString();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isPresent(String path) {
        return exists(path);
    }

    /** The folder the path lies in. */
    public static String parentOf(String path) {
        return new File(path).getAbsoluteFile().getParent();
    }

    /** Deletes the files in the folder (the folder and its subfolders stay). */
    public static void clearDirectory(String path) {
        File[] files = new File(path).listFiles(File::isFile);
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    /**
     * The entries whose paths begin with the prefix (a folder's path ending with a separator
     * lists the folder): the rest of their names, or their whole paths; folders only where
     * asked for. Sorted by name.
     */
    public static java.util.ArrayList<String> listEntries(String prefix, boolean folders, boolean paths) {
        File start = new File(prefix);
        File folder = prefix.endsWith(File.separator) ? start : start.getAbsoluteFile().getParentFile();
        String begin = prefix.endsWith(File.separator) ? "" : start.getName();
        java.util.ArrayList<String> names = new java.util.ArrayList<String>();
        File[] entries = folder == null ? null : folder.listFiles();
        for (File entry : entries == null ? new File[0] : entries) {
            if (entry.getName().startsWith(begin) && (folders || entry.isFile())) {
                names.add(paths ? entry.getPath() : entry.getName().substring(begin.length()));
            }
        }
        names.sort(null);
        return names;
    }

    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    /** Whether the text names a file or folder that exists. */
    public static boolean isValidPath(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean isValid(String path) {
        return isValidPath(path);
    }

    /** Whether the text can name a file: it is not empty, and its folder exists. */
    public static boolean isValidName(String path) {
        return path != null && !path.isEmpty() && new File(path).getAbsoluteFile().getParentFile().isDirectory();
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    public static String join(String folder, String name) {
        return new File(folder, name).getPath();
    }

    public static boolean makeDirs(String path) {
        return new File(path).mkdirs();
    }

    public static String combine(String folder, String name) {
        return join(folder, name);
    }

    /** The path of the name in the workspace's data folder. */
    public static String join(AppContext workspace, String name) {
        return join(workspace.getDataFolder(), name);
    }

    public static boolean ensureDirectory(String path) {
        return makeDirs(path);
    }

    public static void copy(String from, String to) throws java.io.IOException {
        java.nio.file.Files.copy(java.nio.file.Paths.get(from), java.nio.file.Paths.get(to),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
