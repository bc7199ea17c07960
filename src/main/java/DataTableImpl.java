import java.util.ArrayList;

/**
 * The table behind {@link DataTable}: named, typed columns of cells, and for each row an
 * index value. A cell holds a Boolean, an Integer, a Float, a Double or a String.
 */
public class DataTableImpl extends DataTable {

    protected String name = "";
    protected final ArrayList<ColumnData> columns = new ArrayList<ColumnData>();
    protected final ArrayList<Integer> rowIndex = new ArrayList<Integer>();
    protected boolean loading;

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
        valid = false;
    }

    protected Object cell(int row, int col) {
        return columns.get(col).values.get(row);
    }

    protected void store(int row, int col, Object value) {
        columns.get(col).values.set(row, value);
    }

    /** The value converted to the column's type. */
    protected static Object convert(ColumnType type, Object value) {
        if (value == null) {
            return null;
        }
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
            if (text.isEmpty()) {
                return null;
            }
            number = text.equalsIgnoreCase("true") ? 1 : text.equalsIgnoreCase("false") ? 0 : Double.parseDouble(text);
        }
        switch (type) {
            case Bool:
                return number != 0;
            case Short:
            case Int:
                return (int) Math.round(number);
            case Float:
            case FloatIBM:
                return (float) number;
            default:
                return number;
        }
    }

    protected double number(int row, int col) {
        Object value = cell(row, col);
        if (value == null) {
            return 0;
        }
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
        int index = getColumnIndex(name);
        if (index >= 0) {
            return index;
        }
        ColumnData column = new ColumnData(name, type);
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
            if (columns.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void fillColumn(int index, double value) {
        for (int row = 0; row < getRowCount(); row++) {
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
        data.name = name;
        while (data.values.size() < getRowCount()) {
            data.values.add(null);
        }
        columns.add(data);
    }

    @Override
    public void setRowCount(int count) {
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
            column.values.remove(row);
        }
        rowIndex.remove(row);
    }

    @Override
    public void removeColumn(int index) {
        columns.remove(index);
    }

    /** Adds an empty row at the end, whose index value is its number; returns its number. */
    @Override
    public int addRow() {
        for (ColumnData column : columns) {
            column.values.add(null);
        }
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

    @Override
    public void loadFile(String filePath) {
        clear();
        loadXml(filePath);
        valid = getColumnCount() > 0;
    }

    @Override
    public void saveFile(String filePath) {
        saveXml(filePath);
    }
}
