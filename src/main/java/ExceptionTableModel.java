/*
 * Presents an exception's stack trace as a Swing table with one row per frame and four columns:
 * class, file, line number and method. The constructor captures the trace and a creation timestamp
 * once, and the model methods read only that stored array. A null trace makes the table empty.
 * Column headers come from a string table decoded when the class loads.
 */
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class ExceptionTableModel extends AbstractTableModel {

    public Exception exception;
    public String timestamp;
    protected StackTraceElement[] stackTrace;

    public StackTraceElement[] getStackTrace() {
        return this.stackTrace;
    }

    public ExceptionTableModel( Exception e ) {
        super();
        // If e is null, exception is already set when the trace lookup throws; the error is
        // printed and stackTrace stays null, so the model reports zero rows and columns.
        try {
            this.exception = e;
            this.timestamp = (new Date()).toString();
            this.stackTrace = e.getStackTrace();
        } catch ( Exception exc ) {
            exc.printStackTrace();
        }
    }

    @Override
    public int getRowCount() {
        if ( this.stackTrace == null ) return 0;
        return this.stackTrace.length;
    }

    @Override
    public int getColumnCount() {
        if ( this.stackTrace == null ) return 0;
        return 4;
    }

    @Override
    public Object getValueAt(int r, int c) {
        if ( this.stackTrace == null ) return "";
        try {
            // Out-of-range cells yield an empty string rather than throwing, and so does any
            // failure caught below.
            if ( r < 0 ||  r >= this.getRowCount() ) return "" ;
            if ( c < 0 || c >= this.getColumnCount()) return "";
            if ( c == 0 ) {
                return this.stackTrace[r].getClassName();
            } else if ( c == 1 ) {
                return this.stackTrace[r].getFileName();
            } else if ( c == 2 ) {
                // Converted to text so every cell is a String; StackTraceElement reports a
                // negative number when the line is unknown.
                return Integer.toString(this.stackTrace[r].getLineNumber());
            } else if ( c == 3 ) {
                return this.stackTrace[r].getMethodName();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        return "" ;
    }

    @Override
    public String getColumnName(int c) {
        try {
            // Header positions map to table entries 0, 2, 3 and 5. Any other column gets entry 1,
            // and entry 4 is used only if a lookup throws.
            if ( c == 0 ) {
                return columnNames[0];
            } else if ( c == 1 ) {
                return columnNames[2];
            } else if ( c == 2 ) {
                return columnNames[3];
            } else if ( c == 3 ) {
                return columnNames[5];
            }
            return columnNames[1];
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return columnNames[4];
    }

    private static final String[] columnNames;
    static
    {
        // Entries are stored XOR-encoded with a repeating five-value key.
        String[] a = { "", "", "", "", "", "" };
        for (int n = 0; n < a.length; n++) {
            char[] cs = a[n].toCharArray();
            for (int i = 0; i < cs.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:  mask = 76; break;
                    case 1:  mask = 64; break;
                    case 2:  mask = 116; break;
                    case 3:  mask = 111; break;
                    default:  mask = 98; break;
                }
                cs[i] = (char) (cs[i] ^ mask);
            }
            // Decoding runs once at class initialization, and interning lets equal headers share
            // one instance.
            a[n] = new String(cs).intern();
        }
        columnNames = a;
    }

}
