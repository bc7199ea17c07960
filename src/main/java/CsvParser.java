import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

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

    /** The file name without its extension. */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Whether the name holds only letters, '_' and '-', and digits and spaces where allowed. */
    public static boolean isValidName(String name, boolean allowDigits, boolean allowSpaces) {
        for (char c : name.toCharArray()) {
            boolean ok = Character.isLetter(c) || c == '_' || c == '-' || (allowDigits && Character.isDigit(c))
                    || (allowSpaces && c == ' ');
            if (!ok) {
                return false;
            }
        }
        return !name.isEmpty();
    }

    /** The fields of the line between the separators. */
    public static ArrayList<String> split(String line, char separator) {
        return new ArrayList<String>(Arrays.asList(line.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1)));
    }

    /** The duration as hours, minutes and seconds: "h:mm:ss". */
    public static String formatDuration(int seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The comma-separated fields of the line (a field in double quotes may hold commas), with trim without blanks around. */
    public static ArrayList<String> splitCsv(String line, boolean trim) {
        ArrayList<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (char c : (line + ",").toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                fields.add(trim ? field.toString().trim() : field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        return fields;
    }

    public static ArrayList<String> split(String line) {
        return splitCsv(line, true);
    }
}
