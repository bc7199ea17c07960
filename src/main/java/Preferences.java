/*
 * Gives static access to AppContext's settings. Each typed getter and setter turns its value into
 * text and goes through get or put, so all values are stored as strings under their keys. The put,
 * get, set and typed overloads forward to one another. Lists are kept only in a static map in
 * memory, apart from the settings.
 */
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The settings store that the steps read and write: each value under its key in the
 * settings of the work directory ({@link AppContext#getSettings()}), and lists of values
 * (such as the files a source reads) under their keys for this run.
 */
public class Preferences {

    protected static final HashMap<String, ArrayList<String>> lists = new HashMap<String, ArrayList<String>>();

    public static boolean contains(String key) {
        // Asks with a null default, so a key counts as present when something other than null
        // comes back.
        return get(key, null) != null;
    }

    public static String get(String key, String value) {
        return AppContext.getInstance().getSettings().get(key, value);
    }

    public static void put(String key, String value) {
        AppContext.getInstance().getSettings().set(key, value);
    }

    /** The list kept under the key, to which values can be added. */
    public static ArrayList<String> getList(String key) {
        // The same list is returned for a key on each call, so callers add to it in place; it is
        // made empty on the first request.
        return lists.computeIfAbsent(key, k -> new ArrayList<String>());
    }

    public static String getString(String key, String value) {
        return get(key, value);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void setString(String key, String value) {
        put(key, value);
    }

    public static int getInt(String key, int value) {
        try {
            // The default is passed to get as text. A stored value that is not a whole number,
            // such as 2.5, gives the default back.
            return Integer.parseInt(get(key, Integer.toString(value)));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static void putInt(String key, int value) {
        put(key, Integer.toString(value));
    }

    public static double getDouble(String key, double value) {
        try {
            // A stored value that cannot be parsed as a double gives the default back.
            return Double.parseDouble(get(key, Double.toString(value)));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static void putDouble(String key, double value) {
        put(key, Double.toString(value));
    }

    public static void setDouble(String key, double value) {
        putDouble(key, value);
    }

    public static void put(String key, double value) {
        putDouble(key, value);
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static double get(String key, double value) {
        return getDouble(key, value);
    }

    public static int get(String key, int value) {
        return getInt(key, value);
    }

    public static boolean get(String key, boolean value) {
        return getBoolean(key, value);
    }

    public static boolean getBoolean(String key, boolean value) {
        // parseBoolean never throws: any text other than "true", ignoring case, reads as false. So
        // a stored "yes" gives false, even when the default is true.
        return Boolean.parseBoolean(get(key, Boolean.toString(value)));
    }

    public static void putBoolean(String key, boolean value) {
        put(key, Boolean.toString(value));
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }
}
