import java.io.File;

/** Text helpers for names, paths and values. */
public class CsvParser {

    /** The path relative to the base folder when it lies inside it, else the path unchanged. */
    public static String resolvePath(String path, String base) {
        if (base == null || base.isEmpty()) {
            return path;
        }
        String prefix = new File(base).getAbsolutePath() + File.separator;
        String full = new File(path).getAbsolutePath();
        return full.startsWith(prefix) ? full.substring(prefix.length()) : path;
    }
}
