import java.io.File;
import java.util.ArrayList;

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

    /** Whether the current project's primary table (where asked) and secondary table (where asked) hold the column. */
    public static boolean isValid(String column, boolean primary, boolean secondary) throws Exception {
        AppContext context = AppContext.getInstance();
        return (!primary || context.getPrimaryTable().hasColumn(column)) && (!secondary || context.getSecondaryTable().hasColumn(column));
    }

    public static boolean isAvailable(String column, boolean primary, boolean secondary) throws Exception {
        return isValid(column, primary, secondary);
    }

    public static void applyRange(String column, double min, double max) throws Exception {
        apply(column, min, max, ClipMode.NotUsed);
    }

    /** The names of the columns of the current project's table. */
    public static ArrayList<String> getList(String table) throws Exception {
        return AppContext.getInstance().getList(table, false);
    }

    /** Throws when the current project's table (scope) lacks the column. */
    public static void check(String column, String scope, ClipMode mode) throws Exception {
        if (!AppContext.getInstance().getProject().getColumnNames(scope).contains(column)) {
            throw new Exception("The table \"" + scope + "\" has no column \"" + column + "\".");
        }
    }

    /** The current project's table of that name as a map layer of its rows at their x and y. */
    public static MapLayer loadLayer(String table) throws Exception {
        MapLayer layer = new MapLayer();
        layer.setData(AppContext.getInstance().getProject().getTable(table));
        layer.setFirstColumn(ColumnNames.X);
        layer.setSecondColumn(ColumnNames.Y);
        layer.active = true;
        return layer;
    }

    /** The column of the data table that names the profile (line) of each trace. */
    public static final String PROFILE = "profile";

    /** The names of the profiles: the values of the data table's profile column, each once. */
    public static ArrayList<String> listProfiles() throws Exception {
        DataTable table = AppContext.getInstance().getDataTable();
        int col = table.getColumnIndex(PROFILE);
        ArrayList<String> names = new ArrayList<String>();
        for (int row = 0; col >= 0 && row < table.getRowCount(); row++) {
            if (!names.contains(table.getText(row, col))) {
                names.add(table.getText(row, col));
            }
        }
        return names;
    }

    /** The rows of the table of the profile as a map layer, as {@link #loadLayer} makes it. */
    public static MapLayer loadProfileLayer(String table, String profile) throws Exception {
        DataTable2 all = AppContext.getInstance().getProject().getTable(table);
        DataTableImpl rows = new DataTableImpl(table);
        for (int col = 0; col < all.getColumnCount(); col++) {
            rows.addColumn(all.getColumnName(col), all.getColumnType(col));
        }
        int col = all.getColumnIndex(PROFILE);
        for (int row = 0; col >= 0 && row < all.getRowCount(); row++) {
            if (all.getText(row, col).equals(profile)) {
                int to = rows.addRow();
                for (int c = 0; c < all.getColumnCount(); c++) {
                    rows.setText(to, c, all.getText(row, c));
                }
            }
        }
        MapLayer layer = loadLayer(table);
        layer.setData(rows);
        return layer;
    }

    public static MapLayer of(String table) throws Exception {
        return loadLayer(table);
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
