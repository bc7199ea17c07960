import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Writes a table to its file in parts, as {@link DataTableImpl} keeps tables: the column
 * names and types of the table given first, then the rows of each part written.
 */
public class TableWriter {

    protected final BufferedWriter out;

    /** Starts the file at the path for the table (its name is the file's), with a buffer of that many kilobytes. */
    public TableWriter(String path, String name, DataTable table, int bufferSize) throws Exception {
        out = new BufferedWriter(new FileWriter(path), bufferSize * 1024);
        ArrayList<String> types = new ArrayList<String>();
        for (int col = 0; col < table.getColumnCount(); col++) {
            types.add(table.getColumnType(col).Description);
        }
        out.write(String.join("\t", table.getColumnNames()));
        out.newLine();
        out.write(String.join("\t", types));
        out.newLine();
    }

    /** Adds the table's rows to the file. */
    public void write(DataTable table) throws Exception {
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                out.write((col > 0 ? "\t" : "") + table.getText(row, col).replace('\t', ' ').replace('\n', ' '));
            }
            out.newLine();
        }
    }

    /** Ends the file (the logger is not used). */
    public void close(Logger logger) throws Exception {
        out.close();
    }
}
