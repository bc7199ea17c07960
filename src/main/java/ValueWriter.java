/*
 * Keeps a record's values as doubles in an array indexed by column that grows when a column past
 * its end is written, with text values kept apart in a map. Every typed getter and setter goes
 * through the double array: ints and longs are truncated, and booleans are stored as 1 or 0 and
 * read as non-zero. getText returns a stored text first, else formats the double.
 */
import java.util.Arrays;
import java.util.HashMap;

/** A record's attribute values, one per column of its gather's schema. */
public class ValueWriter {

    /**
     * Starts empty; reading a column past the end returns 0 instead of failing.
     */
    protected double[] values = new double[0];
    /** The values of text columns, by column. */
    protected HashMap<Integer, String> texts = new HashMap<Integer, String>();

    protected void ensure(int column) {
        if (column >= values.length) {
            // Growth at least doubles the array: writing column 5 into length 4 gives length 8,
            // and writing column 10 into length 4 gives max(11, 8) = 11.
            values = Arrays.copyOf(values, Math.max(column + 1, values.length * 2));
        }
    }

    public double getDouble(int column) {
        return column < values.length ? values[column] : 0;
    }

    public void setDouble(int column, double value) {
        ensure(column);
        values[column] = value;
    }

    public int getInt(int column) {
        // The cast truncates toward zero: 2.9 reads as 2 and -2.9 as -2.
        return (int) getDouble(column);
    }

    public void setInt(int column, int value) {
        setDouble(column, value);
    }

    public void set(int column, int value) {
        setInt(column, value);
    }

    public long getLong(int column) {
        return (long) getDouble(column);
    }

    public void setFloat(int column, float value) {
        setDouble(column, value);
    }

    public float getFloat(int column) {
        return (float) getDouble(column);
    }

    public boolean getBool(int column) {
        return getDouble(column) != 0;
    }

    public void setBool(int column, boolean value) {
        setDouble(column, value ? 1 : 0);
    }

    public boolean getBoolean(int column) {
        return getBool(column);
    }

    public boolean isSet(int column) {
        return getBool(column);
    }

    public void setBoolean(int column, boolean value) {
        setBool(column, value);
    }

    public void set(int column, double value) {
        setDouble(column, value);
    }

    public void setValue(int column, float value) {
        setDouble(column, value);
    }

    public int getValue(int column) {
        return getInt(column);
    }

    public void setText(int column, String value) {
        texts.put(column, value);
    }

    /** The value as text: a text column's own, else whole numbers without a fraction. */
    public String getText(int column) {
        if (texts.containsKey(column)) {
            return texts.get(column);
        }
        double value = getDouble(column);
        // Example: 3.0 gives "3", 2.5 gives "2.5", and a column never set gives "0".
        return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
    }
}
