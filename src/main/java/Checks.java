import java.io.File;

/** Checks on names, and on the columns of the current project's tables. */
public class Checks {

    /** Whether the name stands in the work directory (or as given), as a folder or as any file. */
    public static boolean exists(String name, boolean inWorkDir, boolean folder) {
        File file = inWorkDir ? new File(AppContext.getWorkDir(), name) : new File(name);
        return folder ? file.isDirectory() : file.exists();
    }

    /** The name without leading and trailing blanks (with {@code trim}), keeping letters, digits, '_' and, where allowed, spaces. */
    public static String sanitize(String name, boolean trim, boolean allowSpaces) {
        StringBuilder clean = new StringBuilder();
        for (char c : (trim ? name.trim() : name).toCharArray()) {
            if (Character.isLetterOrDigit(c) || c == '_' || (allowSpaces && c == ' ')) {
                clean.append(c);
            }
        }
        return clean.toString();
    }

    /** Keeps the column's values within [min, max] in the geometry tables that hold it, and writes them. */
    public static void apply(String column, double min, double max, ClipMode mode) throws Exception {
        AppContext context = AppContext.getInstance();
        for (DataTable2 table : new DataTable2[] { context.getPrimaryTable(), context.getSecondaryTable() }) {
            int col = table.getColumnIndex(column);
            for (int row = 0; col >= 0 && row < table.getRowCount(); row++) {
                table.setDouble(row, col, Math.max(min, Math.min(max, table.getDouble(row, col))));
            }
            table.flush();
        }
    }

    /** Throws when the current project's table (scope) lacks the column. */
    public static void check(String column, String scope, ClipMode mode) throws Exception {
        if (!AppContext.getInstance().getProject().getColumnNames(scope).contains(column)) {
            throw new Exception("The table \"" + scope + "\" has no column \"" + column + "\".");
        }
    }

    /** The direction along which rows are binned, in radians: the setting "angle", in degrees. */
    public static double getAngle() {
        return Math.toRadians(Double.parseDouble(AppContext.getInstance().getSettings().get("angle", "0")));
    }

    /** The grid of rows by columns of nodes of the column of the current project's grid table (the flag changes nothing). */
    public static Defaults load(double rows, double cols, String column, boolean flag) throws Exception {
        return new Defaults(AppContext.getInstance().getGridManager().getActive(), (int) rows, (int) cols, column);
    }
}
