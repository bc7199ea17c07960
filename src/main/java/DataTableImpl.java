/*
 * Keeps a table as one value list per column plus a row-index list, all of equal length. Every row
 * added or removed touches each column and the index list together, and columns added later are
 * padded with nulls up to the row count. Every setter passes its value through convert, so a cell
 * holds the column type's Java class or null. Every numeric getter reads back through number,
 * which treats an empty cell as 0. loadFile and saveFile read and write the tab-separated form and
 * remember the path that flush later writes to.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * The table behind {@link DataTable}: named, typed columns of cells, and for each row an
 * index value. A cell holds a Boolean, an Integer, a Float, a Double or a String.
 * <p>
 * A table's file is plain text, one line each, fields split by tabs: the column names,
 * the column types ({@link ColumnType} descriptions), then the rows (an empty field is an
 * empty cell). A project keeps each table in its folder as the table's name + ".table".
 */
public class DataTableImpl extends DataTable2 {

    public static final String EXTENSION = ".table";

    protected String name = "";
    protected final ArrayList<ColumnData> columns = new ArrayList<ColumnData>();
    /**
     * One entry per row holding the row's index value; the length of this list is the table's row
     * count.
     */
    protected final ArrayList<Integer> rowIndex = new ArrayList<Integer>();
    protected boolean loading;
    /**
     * Set by loadFile and saveFile; until then flush writes nothing.
     */
    protected String filePath;

    public DataTableImpl() {
    }

    public DataTableImpl(String name) {
        this.name = name;
    }

    @Override
    public void clear() {
        columns.clear();
        rowIndex.clear();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String value) {
        name = value;
    }

    @Override
    public void reset() {
        clear();
        // valid is inherited; a reset table reads as not loaded until loadFile runs again.
        valid = false;
    }

    /**
     * Rows and columns are 0-based list positions; an index out of range throws from the list.
     */
    protected Object cell(int row, int col) {
        return columns.get(col).values.get(row);
    }

    protected void store(int row, int col, Object value) {
        columns.get(col).values.set(row, value);
    }

    /** The value converted to the column's type. */
    protected static Object convert(ColumnType type, Object value) {
        // null stays null, so setting null empties a cell in any column.
        if (value == null) {
            return null;
        }
        // Text columns keep the string form, so an empty field stays an empty string there rather
        // than becoming an empty cell.
        if (type == ColumnType.Text) {
            return value.toString();
        }
        double number;
        if (value instanceof Number) {
            number = ((Number) value).doubleValue();
        } else if (value instanceof Boolean) {
            number = ((Boolean) value) ? 1 : 0;
        } else {
            String text = value.toString().trim();
            // In non-text columns, blank text becomes an empty cell instead of zero.
            if (text.isEmpty()) {
                return null;
            }
            // true and false are matched ignoring case and read as 1 and 0; any other text must
            // parse as a double.
            number = text.equalsIgnoreCase("true") ? 1 : text.equalsIgnoreCase("false") ? 0 : Double.parseDouble(text);
        }
        switch (type) {
            case Bool:
                return number != 0;
            case Short:
            case Int:
                // Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2, so setText("2.6") on
                // an Int column stores 3.
                return (int) Math.round(number);
            case Float:
            case FloatIBM:
                return (float) number;
            default:
                // Double and any other type keep the double.
                return number;
        }
    }

    protected double number(int row, int col) {
        Object value = cell(row, col);
        if (value == null) {
            return 0;
        }
        // Text cells are parsed here as numbers, so "12.5" in a Text column reads as 12.5.
        Object converted = convert(ColumnType.Double, value);
        return converted == null ? 0 : (Double) converted;
    }

    @Override
    public void setText(int row, int col, String value) {
        store(row, col, convert(columns.get(col).type, value));
    }

    @Override
    public String getText(int row, int col) {
        Object value = cell(row, col);
        return value == null ? "" : value.toString();
    }

    @Override
    public boolean getBool(int row, int col) {
        return number(row, col) != 0;
    }

    @Override
    public void setBool(int row, int col, boolean value) {
        store(row, col, convert(columns.get(col).type, value));
    }

    @Override
    public int getInt(int row, int col) {
        // The integer view rounds the stored double, so a Float cell of 1.6 reads as 2.
        return (int) Math.round(number(row, col));
    }

    @Override
    public void setInt(int row, int col, int value) {
        store(row, col, convert(columns.get(col).type, value));
    }

    @Override
    public float getFloat(int row, int col) {
        return (float) number(row, col);
    }

    @Override
    public void setFloat(int row, int col, float value) {
        store(row, col, convert(columns.get(col).type, value));
    }

    @Override
    public double getDouble(int row, int col) {
        return number(row, col);
    }

    @Override
    public void setDouble(int row, int col, double value) {
        store(row, col, convert(columns.get(col).type, value));
    }

    @Override
    public void renameColumn(String oldName, String newName) {
        int index = getColumnIndex(oldName);
        // An unknown old name leaves the table unchanged.
        if (index >= 0) {
            columns.get(index).name = newName;
        }
    }

    @Override
    public int getRowCount() {
        return rowIndex.size();
    }

    @Override
    public boolean hasColumn(String name) {
        return getColumnIndex(name) >= 0;
    }

    /** Adds a column of the type, or finds the column of that name; returns its index. */
    @Override
    public int addColumn(String name, ColumnType type) {
        // An existing column is returned whatever its type, so the given type applies only to new
        // columns.
        int index = getColumnIndex(name);
        if (index >= 0) {
            return index;
        }
        ColumnData column = new ColumnData(name, type);
        // Padding makes the new column as long as the others; its cells start empty.
        for (int i = 0; i < getRowCount(); i++) {
            column.values.add(null);
        }
        columns.add(column);
        return columns.size() - 1;
    }

    @Override
    public ArrayList<String> getColumnNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (ColumnData column : columns) {
            names.add(column.name);
        }
        return names;
    }

    @Override
    public String getColumnName(int index) {
        return columns.get(index).name;
    }

    /** The index of the column of that name, or -1. */
    @Override
    public int getColumnIndex(String name) {
        for (int i = 0; i < columns.size(); i++) {
            // The first column whose name matches exactly, case included, is the one returned.
            if (columns.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void fillColumn(int index, double value) {
        for (int row = 0; row < getRowCount(); row++) {
            // This goes through setDouble, so the value is converted: filling a Bool column with
            // 0.5 stores true, and filling an Int column with 2.5 stores 3.
            setDouble(row, index, value);
        }
    }

    @Override
    public void clearRows() {
        for (ColumnData column : columns) {
            column.values.clear();
        }
        rowIndex.clear();
    }

    @Override
    public void addColumnData(String name, ColumnData data) {
        // The data is renamed and padded to the row count. Existing names are not checked, so
        // getColumnIndex finds whichever column of that name was added first.
        data.name = name;
        while (data.values.size() < getRowCount()) {
            data.values.add(null);
        }
        columns.add(data);
    }

    @Override
    public void setRowCount(int count) {
        // Shrinking drops rows from the end; growing appends empty rows through addRow.
        while (getRowCount() > count) {
            removeRow(getRowCount() - 1);
        }
        while (getRowCount() < count) {
            addRow();
        }
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public void removeRow(int row) {
        for (ColumnData column : columns) {
            // Each column loses the same position, which keeps all lists aligned; the index values
            // of later rows are kept, not renumbered.
            column.values.remove(row);
        }
        rowIndex.remove(row);
    }

    @Override
    public void removeColumn(int index) {
        // Only the column list changes; the row count and index values stay as they are.
        columns.remove(index);
    }

    /** Adds an empty row at the end, whose index value is its number; returns its number. */
    @Override
    public int addRow() {
        for (ColumnData column : columns) {
            column.values.add(null);
        }
        // The index value is the row count before the add, so rows added to a fresh table get 0,
        // 1, 2 and so on.
        rowIndex.add(rowIndex.size());
        return rowIndex.size() - 1;
    }

    @Override
    public int getRowIndex(int row) {
        return rowIndex.get(row);
    }

    @Override
    public void setIndex(int row, int value) {
        rowIndex.set(row, value);
    }

    @Override
    public String formatCell(int row, int col, int width) {
        // Pads the text with spaces on the left up to the width; longer text is not cut.
        return String.format("%" + width + "s", getText(row, col));
    }

    @Override
    public ColumnType getColumnType(int col) {
        return columns.get(col).type;
    }

    @Override
    public void setLoading(boolean value) {
        loading = value;
    }

    @Override
    public TableMetadata getDefinition() {
        TableMetadata definition = new TableMetadata(name);
        for (ColumnData column : columns) {
            definition.columnNames.add(column.name);
            definition.columnTypes.add(column.type);
        }
        return definition;
    }

    /** The file of the table of that name in the folder. */
    public static String path(String folder, String name) {
        // The parts are joined without a separator, so the folder must end with one.
        return folder + name + EXTENSION;
    }

    /** The table of that name in the folder, or null when there is no such file. */
    public static DataTableImpl load(String folder, String name) throws Exception {
        if (!FileUtil.exists(path(folder, name))) {
            return null;
        }
        DataTableImpl table = new DataTableImpl(name);
        table.loadFile(path(folder, name));
        return table;
    }

    @Override
    public void loadFile(String filePath) throws Exception {
        // Clearing first means loading into a used table replaces its columns and rows rather than
        // adding to them.
        clear();
        try (BufferedReader in = new BufferedReader(new FileReader(filePath))) {
            String names = in.readLine();
            String types = in.readLine();
            // A file with fewer than two lines gives a table with no columns and no rows.
            if (names != null && types != null) {
                // The limit -1 keeps trailing empty fields, so empty last cells and columns still
                // count.
                String[] columnNames = names.split("\t", -1);
                String[] typeTexts = types.split("\t", -1);
                for (int col = 0; col < columnNames.length; col++) {
                    addColumnData(columnNames[col], new ColumnData(columnNames[col],
                            ColumnType.typeFromDescription(typeTexts[col])));
                }
            }
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] cells = line.split("\t", -1);
                int row = addRow();
                for (int col = 0; col < getColumnCount(); col++) {
                    // Each field goes through setText, so it is converted to the column's type as
                    // it is read.
                    setText(row, col, cells[col]);
                }
            }
        }
        this.filePath = filePath;
        // These are set only after every line is read; a read that throws leaves filePath and
        // valid as they were.
        valid = true;
    }

    @Override
    public void saveFile(String filePath) throws Exception {
        try (BufferedWriter out = new BufferedWriter(new FileWriter(filePath))) {
            ArrayList<String> types = new ArrayList<String>();
            for (ColumnData column : columns) {
                types.add(column.type.Description);
            }
            out.write(String.join("\t", getColumnNames()));
            out.newLine();
            out.write(String.join("\t", types));
            out.newLine();
            for (int row = 0; row < getRowCount(); row++) {
                for (int col = 0; col < getColumnCount(); col++) {
                    // Tabs and line breaks in a cell become spaces, so each row stays on one line
                    // and its fields keep their columns; empty cells are written as empty fields.
                    out.write((col > 0 ? "\t" : "") + getText(row, col).replace('\t', ' ').replace('\n', ' '));
                }
                out.newLine();
            }
        }
        // Later flush calls write to this file.
        this.filePath = filePath;
    }

    @Override
    public void flush() throws Exception {
        // A table that was never loaded or saved has no file, so flush does nothing.
        if (filePath != null) {
            saveFile(filePath);
        }
    }
}
