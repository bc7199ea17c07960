import javax.swing.table.AbstractTableModel;

/**
 * Carries the edits of an import's table ({@link ProjectPanel}) into its document (a
 * {@link Parameters}): a row of the table for each row of the document, a column for the
 * layer, x, y and the layer's two values.
 */
public class Controller extends AbstractTableModel {

    protected static final String[] NAMES = { "Layer", "X", "Y", "Velocity", "Offset" };

    protected Parameters document;

    public void setDocument(Parameters document) {
        this.document = document;
        fireTableStructureChanged();
    }

    @Override
    public int getRowCount() {
        return document == null ? 0 : document.rows.size();
    }

    @Override
    public int getColumnCount() {
        return NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        return NAMES[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        double[] values = document.rows.get(row);
        return column < values.length ? values[column] : null;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    /** A number typed into a cell takes its place in the document, which tells of the change. */
    @Override
    public void setValueAt(Object value, int row, int column) {
        try {
            double number = Double.parseDouble(String.valueOf(value).trim());
            double[] values = document.rows.get(row);
            if (column >= values.length) {
                values = java.util.Arrays.copyOf(values, column + 1);
                document.rows.set(row, values);
            }
            values[column] = number;
            document.changed();
        } catch (NumberFormatException e) {
            return;
        }
    }
}
