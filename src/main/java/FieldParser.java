import javax.swing.JTextField;

/** Reads numbers from text fields: an unreadable entry gives the default, and the value is kept within its range. */
public class FieldParser {

    public static int parseInt(JTextField field, int value, int min, int max) {
        try {
            value = Integer.parseInt(field.getText().trim());
        } catch (NumberFormatException e) {
            // the default stands
        }
        return Math.max(min, Math.min(max, value));
    }

    public static double parseDouble(JTextField field, double value, double min, double max) {
        try {
            value = Double.parseDouble(field.getText().trim());
        } catch (NumberFormatException e) {
            // the default stands
        }
        return Math.max(min, Math.min(max, value));
    }

    public static int readInt(JTextField field, int value, int min, int max) {
        return parseInt(field, value, min, max);
    }

    public static double parse(JTextField field, double value, double min, double max) {
        return parseDouble(field, value, min, max);
    }

    public static double readDouble(JTextField field, double value, double min, double max) {
        return parseDouble(field, value, min, max);
    }

    public static double parseClamped(JTextField field, double value, double min, double max) {
        return parseDouble(field, value, min, max);
    }

    /** The text's number, or the default when it is none. */
    public static double parseDouble(String text, double value) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
