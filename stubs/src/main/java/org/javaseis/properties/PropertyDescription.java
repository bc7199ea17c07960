package org.javaseis.properties;

/**
 * A replacement of the JavaSeis library's PropertyDescription, with the members this program
 * calls: a trace property, with its names, its format (BYTE, SHORT, INTEGER, LONG, FLOAT or
 * DOUBLE), how many values it holds, and its offset in a trace's header record (see
 * {@link org.javaseis.io.Seisio} for the layout on disk).
 */
public class PropertyDescription {

    public static final String[] FORMATS = { "BYTE", "SHORT", "INTEGER", "LONG", "FLOAT", "DOUBLE" };
    protected static final int[] SIZES = { 1, 2, 4, 8, 4, 8 };

    protected final String label;
    protected final String description;
    protected final int format;
    protected final int count;
    protected final int offset;

    public PropertyDescription(String label, String description, String format, int count, int offset) {
        this.label = label;
        this.description = description;
        this.format = java.util.Arrays.asList(FORMATS).indexOf(format);
        if (this.format < 0) {
            throw new IllegalArgumentException("Unknown property format " + format);
        }
        this.count = count;
        this.offset = offset;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getFormatString() {
        return FORMATS[format];
    }

    public int getCount() {
        return count;
    }

    public int getOffset() {
        return offset;
    }

    /** The bytes the property takes in a header record. */
    public int getRecordLength() {
        return SIZES[format] * count;
    }
}
