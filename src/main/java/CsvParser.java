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

    /** Whether the name (less its extension) is one that systems keep for their devices. */
    public static boolean containsReserved(String name) {
        return name.trim().toUpperCase(java.util.Locale.ROOT).matches("(CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])(\\..*)?");
    }

    /** The fields of the line between the separators. */
    public static ArrayList<String> split(String line, char separator) {
        return new ArrayList<String>(Arrays.asList(line.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1)));
    }

    /** The fields of the line between commas, semicolons, tabs or blanks; empty ones only when kept. */
    public static ArrayList<String> split(String line, boolean keepEmpty) {
        ArrayList<String> fields = new ArrayList<String>(Arrays.asList(line.trim().split("\\s*[,;\\t ]\\s*", -1)));
        if (!keepEmpty) {
            fields.removeIf(String::isEmpty);
        }
        return fields;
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

    /** The name with each character that {@link #isValidName} refuses made '_' (digits kept when allowed). */
    public static String sanitize(String name, boolean allowDigits) {
        StringBuilder b = new StringBuilder();
        for (char c : name.trim().toCharArray()) {
            b.append(isValidName(String.valueOf(c), allowDigits, false) ? c : '_');
        }
        return b.toString();
    }

    /** The value with the decimals that tell values apart over a span of that size. */
    public static String formatValue(double value, double span) {
        int decimals = (int) Math.max(0, Math.min(6, 2 - Math.floor(Math.log10(Math.max(Math.abs(span), 1e-9)))));
        return format(value, decimals);
    }

    /** The value with the number of decimals, a point as separator. */
    public static String format(double value, int decimals) {
        return String.format(java.util.Locale.ROOT, "%." + decimals + "f", value);
    }

    public static ArrayList<String> split(String line) {
        return splitCsv(line, true);
    }

    /** The text of the file in the encoding. */
    public static String readFile(String path, String encoding) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), encoding);
    }
}
