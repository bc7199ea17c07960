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
