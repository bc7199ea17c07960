/**
 * How a query's result names its columns (DEFAULT, ALL: both as the query gives them),
 * and the names of the columns the program reads by their role: in the geometry tables
 * a row's key and position, in the data table a trace's position, height, time, offset
 * and the keys of its source and receiver.
 */
public enum ColumnNames {
    DEFAULT, ALL;

    public static final ColumnNames defaults = DEFAULT;

    public static final String X = "x";
    public static final String Y = "y";
    public static final String Z = "z";
    public static final String T = "t";
    public static final String OFFSET = "offset";
    public static final String ID = "id";
    public static final String SOURCE = "source";
    public static final String RECEIVER = "receiver";
    /** The data table's columns of a trace's file in the project folder and its index there (from 0). */
    public static final String FILE = "file";
    public static final String INDEX = "index";

    static final String[] NAMES = { X, Y, Z, T, OFFSET, ID, SOURCE, RECEIVER };

    public static String get(int index) {
        return NAMES[index];
    }

    public static String byIndex(int index) {
        return get(index);
    }

    /** The grids of a layered model in the grid table: the height of its threshold and of its base. */
    public static String gridNames(int index) {
        return new String[] { "threshold", "base" }[index];
    }

    /** The grids derived from a surface in the grid table: its slope and its aspect. */
    public static String derivedNames(int index) {
        return new String[] { "slope", "aspect" }[index];
    }

    /** The columns of a layer of the layered time-correction model ({@link CostAdjuster}) in the geometry tables. */
    public static String primaryValueColumn(int layer) {
        return "primary" + layer;
    }

    public static String secondaryValueColumn(int layer) {
        return "secondary" + layer;
    }

    public static String firstResetColumn(int layer) {
        return "firstReset" + layer;
    }

    public static String secondResetColumn(int layer) {
        return "secondReset" + layer;
    }

    public static String firstSeriesColumn(int layer) {
        return "firstSeries" + layer;
    }

    public static String secondSeriesColumn(int layer) {
        return "secondSeries" + layer;
    }

    public static String auxiliaryColumn(int layer) {
        return "auxiliary" + layer;
    }

    public static String levelColumn(int layer) {
        return "level" + layer;
    }

    /** The column of the top of a layer (counted from 0): the surface's height for the first, else the bottom of the layer above. */
    public static String layerColumn(int layer) {
        return layer == 0 ? Z : "elevation" + layer;
    }

    /** The columns of the group of a layer (counted from 1): its bottom, its velocity and its delay time; group 0 is the surface. */
    public static String primaryName(int layer) {
        return layerColumn(layer);
    }

    public static String secondaryName(int layer) {
        return "velocity" + layer;
    }

    public static String tertiaryName(int layer) {
        return "delay" + layer;
    }
}
