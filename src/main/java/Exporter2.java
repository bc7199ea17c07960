import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * Writes the export items of each table row to a text file: a line per row, the item
 * values (the item's column, as its type) split by spaces.
 */
public class Exporter2 {

    protected final String path;
    protected final ArrayList<DebugFlags3> items;

    public Exporter2(String path, ArrayList<DebugFlags3> items) {
        this.path = path;
        this.items = items;
    }

    public void export(DataTable table, ProgressListener progress) throws Exception {
        try (BufferedWriter out = new BufferedWriter(new FileWriter(path))) {
            for (int row = 0; row < table.getRowCount(); row++) {
                ArrayList<String> values = new ArrayList<String>();
                for (DebugFlags3 item : items) {
                    int col = table.getColumnIndex(item.unit);
                    values.add(item.type == ColumnType.Float ? Float.toString(table.getFloat(row, col))
                            : Integer.toString(table.getInt(row, col)));
                }
                out.write(String.join(" ", values));
                out.newLine();
                if (row % 1000 == 0) {
                    progress.setProgress(100.0 * row / table.getRowCount());
                }
            }
        }
    }
}
