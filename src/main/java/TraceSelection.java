/*
 * Reads the trace headers of one frame of a JavaSeis dataset into a table of text values. setPath
 * must come first: it keeps the path and opens the dataset only to read its grid definition, which
 * isValid and getNumDimensions consult. select then reopens the file, reads the frame's headers
 * and rebuilds the table that getTable returns. A trace property with a count above one is split
 * into numbered columns, and valueAt turns each header field into text by its format string.
 */
import java.nio.ByteBuffer;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.PropertyDescription;

/**
 * The trace headers of one frame of a dataset, chosen by its hypercube, volume and frame: a
 * row for each trace, a column for each value of each trace property.
 */
public class TraceSelection {

    protected String path;
    protected GridDefinition grid;
    protected DataTable table = new DataTableImpl();

    /** Takes the dataset at the path (none when the path names no dataset). */
    public void setPath(String path) throws Exception {
        this.path = path;
        // Cleared first, so a path that is not a JavaSeis dataset leaves isValid false instead of
        // keeping the grid of an earlier path.
        grid = null;
        if (Seisio.isJavaSeis(path)) {
            Seisio seisio = new Seisio(path);
            seisio.open("r");
            grid = seisio.getGridDefinition();
            seisio.close();
        }
    }

    public boolean isValid() {
        return grid != null;
    }

    public int getNumDimensions() {
        // Needs a valid dataset: while grid is null this call throws a NullPointerException.
        return grid.getNumDimensions();
    }

    /** Reads the headers of the frame (indexes from 0). */
    public void select(int hypercube, int volume, int frame) throws Exception {
        Seisio seisio = new Seisio(path);
        seisio.open("r");
        try {
            // The position runs from the fastest axis to the slowest (sample, trace, frame,
            // volume, hypercube), and the result is used as the number of traces in the frame.
            int traces = seisio.readFrameHeaders(new int[] { 0, 0, frame, volume, hypercube });
            PropertyDescription[] properties = seisio.getTraceProperties().getTraceProperties();
            int length = seisio.getTraceProperties().getRecordLength();
            ByteBuffer headers = seisio.getHeaderBuffer();
            // A fresh table on each call, so the columns and rows of an earlier frame never mix
            // in.
            table = new DataTableImpl();
            for (PropertyDescription p : properties) {
                for (int k = 0; k < p.getCount(); k++) {
                    // Example: a property labelled L with count 3 gives columns L[0], L[1] and
                    // L[2]; a property with count 1 keeps its bare label.
                    table.addColumn(p.getLabel() + (p.getCount() > 1 ? "[" + k + "]" : ""), ColumnType.Text);
                }
            }
            for (int trace = 0; trace < traces; trace++) {
                int row = table.addRow();
                int col = 0;
                for (PropertyDescription p : properties) {
                    // Each element's byte size is the property's length over its count, so 12
                    // bytes at count 3 gives 4 bytes an element.
                    int size = p.getRecordLength() / p.getCount();
                    for (int k = 0; k < p.getCount(); k++) {
                        // The byte position is the trace's record start (trace times record
                        // length), plus the property's offset, plus the element's place; col
                        // advances in the same order the columns were added.
                        table.setValue(row, col++, valueAt(headers, trace * length + p.getOffset() + k * size, p.getFormatString()));
                    }
                }
            }
        } finally {
            seisio.close();
        }
    }

    protected static String valueAt(ByteBuffer headers, int at, String format) {
        switch (format) {
            case "BYTE":
                return Byte.toString(headers.get(at));
            case "SHORT":
                return Short.toString(headers.getShort(at));
            case "INTEGER":
                return Integer.toString(headers.getInt(at));
            case "LONG":
                return Long.toString(headers.getLong(at));
            case "FLOAT":
                return Float.toString(headers.getFloat(at));
            default:
                // Any format string not matched above is read as an eight-byte double.
                return Double.toString(headers.getDouble(at));
        }
    }

    public DataTable getTable() {
        return table;
    }
}
