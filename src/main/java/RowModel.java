/*
 * Shows the generator's bins, one row each, reading the bins list afresh on every call; the
 * columns are each bin's start, end, side and count.
 */
import javax.swing.table.AbstractTableModel;

/** The bins of ProgressListPanel's generator, a row each. */
public class RowModel extends AbstractTableModel {

    protected static final String[] COLUMNS = { "From", "To", "Side", "Rows" };

    public final BinnedTimeSeries generator;

    public RowModel(ProgressListPanel owner) {
        generator = new BinnedTimeSeries(owner);
    }

    @Override
    public int getRowCount() {
        return generator.bins.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        Bin bin = generator.bins.get(row);
        // The order of the values must match COLUMNS, since the column index picks from this
        // array.
        Object[] values = { bin.start, bin.end, bin.side, bin.count };
        return values[column];
    }
}
