/*
 * Loads float values from a text file into a new column of the active grid, first filling every
 * row with -9999.0 so rows that receive nothing keep that value. Three-field lines select a group:
 * locateRow finds the matching lookup-table row by key and x, loads that group's track list and
 * finds its index and row columns. Value lines that follow are counted from 1 and passed to
 * storeValue, which finds the track with that index and writes the value plus offset into the grid
 * row named by the track. The table, grid, dataset and column indices are fields shared by these
 * methods, so run must set them before either helper is called.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class TextFileLoader extends ElementItem
{
    /**
     * Name of the grid column that run creates; it defaults to an entry from the strings table,
     * filled in during class initialization before this instance field is set.
     */
    public String columnName = strings[6];
    public String filePath = "";
    /**
     * Added to each value before it is stored; with offset 0.25, an input of 1.5 becomes 1.75.
     */
    public double offset = 0.0;
    /**
     * Lookup table fetched in run; locateRow scans it by keyColumn and xColumn and reads idColumn.
     */
    protected LookupTable table;
    protected int xColumn;
    protected int idColumn;
    protected int keyColumn;
    /**
     * Active grid the values are written into; gridColumn is the column run adds to it.
     */
    protected DataTable2 grid;
    protected int gridColumn;
    protected int indexColumn;
    /**
     * Track list for the current group, or null when no lookup row matched, in which case
     * storeValue writes nothing.
     */
    protected AudioTrackList dataset;
    /**
     * With indexColumn, identifies where in each track's attributes the line index and the target
     * grid row are stored.
     */
    protected int rowColumn;

    /**
     * Only sets presentation and limit fields; the file path and column name are set before run is
     * called.
     */
    public TextFileLoader()
    {
        locked = true;
        name = strings[5];
        hidden = false;
        maxSize = 512;
    }

    /**
     * Scans the lookup table from row 0 for the first row whose key and x columns equal the
     * arguments, loads that row's id into a new dataset and resolves its two attribute columns.
     * Clearing dataset first means a group with no match leaves it null, so its value lines are
     * skipped. Errors are logged and rethrown to run.
     */
    protected void locateRow(int xValue, int keyValue) throws Exception
    {
        // A non-zero LoopControl.mode stops the scan after the first row.
        int flag = LoopControl.mode;
        try
        {
            dataset = null;
            AppContext2 context = AppContext2.getInstance();
            int row = 0;
            do
            {
                if (row >= table.getRowCount())
                {
                    return;
                }
                int rowKey = table.getInt(row, keyColumn);
                int rowX = table.getInt(row, xColumn);
                // Both values must match; a row with the right key but another x is passed over.
                if (rowKey == keyValue && rowX == xValue)
                {
                    int id = table.getInt(row, idColumn);
                    dataset = new AudioTrackList();
                    // The third argument is passed as false; the list is filled by AppContext2
                    // from the id in the lookup row.
                    context.load(dataset, id, false);
                    // These indices are looked up anew for each group, since each loaded list has
                    // its own column layout.
                    indexColumn = dataset.getColumns().indexOf(strings[7], strings[8]);
                    rowColumn = dataset.getColumns().indexOf(strings[7], strings[9]);
                    return;
                }
                row++;
            }
            while (flag == 0);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Maps a one-based line index within the current group to a grid row: it finds the first track
     * whose index attribute equals index and writes the adjusted value at that track's row
     * attribute. Does nothing when no group is active or no track has that index, leaving the
     * -9999.0 fill in place.
     */
    protected void storeValue(int index, float value) throws Exception
    {
        int flag = LoopControl.mode;
        try
        {
            if (dataset == null)
            {
                return;
            }
            // The offset is applied once here, before the search, so every write in this group
            // shifts by the same amount.
            float adjusted = value + (float) offset;
            int i = 0;
            while (true)
            {
                if (i >= dataset.size())
                {
                    return;
                }
                // Only the first matching track is used; later tracks with the same index are
                // ignored.
                if (dataset.get(i).getAttributes().getInt(indexColumn) == index)
                {
                    // The grid row comes from the track's attributes, not from its position in the
                    // list.
                    int row = dataset.get(i).getAttributes().getInt(rowColumn);
                    grid.setFloat(row, gridColumn, adjusted);
                    return;
                }
                i++;
                // A non-zero LoopControl.mode stops the search after the first track.
                if (flag != 0)
                {
                    return;
                }
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Returns false without touching the grid when the file does not exist. Otherwise it prepares
     * the lookup columns and the new grid column, fills the column, then reads the file line by
     * line until end of file or until dirty is set. On any exception it logs, closes the reader,
     * puts the message in description, sets enabled and returns false.
     */
    @Override
    public boolean run(ProgressListener2 listener)
    {
        int flag = LoopControl.mode;
        BufferedReader reader = null;
        try
        {
            // Checked before anything is added to the grid, so a missing file leaves the grid
            // unchanged.
            if (!FileUtil.exists(filePath))
            {
                return false;
            }
            AppContext2 context = AppContext2.getInstance();
            // Column indices are found by name once per run and reused by locateRow for each
            // group.
            table = context.getLookupTable();
            keyColumn = table.findColumn(strings[0]);
            xColumn = table.findColumn(strings[4]);
            idColumn = table.findColumn(strings[2]);
            grid = context.getGridManager().getActive();
            // The new column is added before filling, so a failure later leaves a partly filled
            // column in the grid.
            gridColumn = grid.addColumn(columnName, ColumnType.Float);
            listener.setMessage(strings[3]);
            // Marks every row with -9999.0 so rows that no line reaches can be told apart from
            // loaded values.
            for (int i = 0; i < grid.getRowCount(); i++)
            {
                try
                {
                    grid.setFloat(i, gridColumn, -9999.0f);
                    // Reports progress every 10000 rows; at row 20000 of 50000 it reports 40.0.
                    if (i % 10000 == 0)
                    {
                        listener.setProgress((100.0 * i) / grid.getRowCount());
                    }
                }
                catch (Exception e)
                {
                    throw e;
                }
                if (flag != 0)
                {
                    break;
                }
            }
            // Progress is reset before the reading phase, which reports only its message, not a
            // percentage.
            listener.setProgress(0.0);
            listener.setMessage(strings[1]);
            reader = new BufferedReader(new FileReader(filePath));
            String line = reader.readLine();
            // Line indices start at 1 and are reset to 1 whenever a new group header is read.
            int rowIndex = 1;
            int lastX = -9999;
            int lastKey = -9999;
            while (true)
            {
                try
                {
                    // Stops at end of file or when dirty is set, so a run can end early without an
                    // error.
                    if (line == null || dirty)
                    {
                        break;
                    }
                }
                catch (Exception e2)
                {
                    throw e2;
                }
                if (!line.startsWith(""))
                {
                    // Splits through CsvParser; the field count then decides whether a line is a
                    // value or a group header.
                    ArrayList<String> fields = CsvParser.split(line);
                    try
                    {
                        if (fields.size() >= 1 && fields.get(0).equalsIgnoreCase(""))
                        {
                            // Only a two-field line carries a value, but any line passing this
                            // test advances the index, so one-field lines still take up a
                            // position.
                            if (fields.size() == 2)
                            {
                                storeValue(rowIndex, Float.parseFloat(fields.get(1)));
                            }
                            rowIndex++;
                        }
                    }
                    catch (Exception e2)
                    {
                        throw e2;
                    }
                    try
                    {
                        // Tested after the value check, so a three-field header that also passes
                        // that test first bumps the index and is then reset to 1 here.
                        if (fields.size() == 3 && fields.get(0).equalsIgnoreCase(""))
                        {
                            rowIndex = 1;
                            // The second and third fields must parse as integers; a non-numeric
                            // header throws and ends the run through the catch below.
                            locateRow(Integer.parseInt(fields.get(1)), Integer.parseInt(fields.get(2)));
                        }
                    }
                    catch (Exception e2)
                    {
                        throw e2;
                    }
                }
                line = reader.readLine();
                // A non-zero LoopControl.mode ends reading after one line.
                if (flag == 0)
                {
                    continue;
                }
                break;
            }
            // Closed before fireChanged, so listeners are notified only after the file is
            // released.
            reader.close();
            grid.fireChanged();
            return true;
        }
        catch (Exception e2)
        {
            // The reader is closed again here because an exception can skip the close in the
            // normal path.
            ErrorLog.log(e2);
            try { if (reader != null) reader.close(); } catch (Exception e3) { }
            this.description = e2.getMessage();
            // A failed run reports false and leaves the exception message in description.
            enabled = true;
            return false;
        }
    }

    @Override
    protected void afterLoad()
    {
    }
    /**
     * Filled once by the static initializer below and read through fixed indices by the field
     * initializer, constructor and run.
     */
    private static final String strings[];

    /**
     * Builds the 10-entry table one entry per pass of the outer loop, XORing each source character
     * with one of five keys picked by its position modulo 5 and interning the result. The state
     * switch stores it, advances slot and state by one, and on the last state publishes the table.
     */
    static
    {
        String[] decoded = new String[10];
        String[] target = decoded;
        int slot = 0;
        String source = "";
        int nextState = -1;
        outer:
        while (true)
        {
            int state = nextState;
            char[] chars = source.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int mode;
            if (length == 1)
            {
                mode = 0;
            }
            else
            {
                mode = 1;
            }
            while (true)
            {
                if (mode == 0)
                {
                    char[] work = buffer;
                    int at = pos;
                    while (true)
                    {
                        char ch = work[at];
                        int key;
                        // Positions that differ by a multiple of five share a key, so positions 1
                        // and 6 both use the second one.
                        switch (pos % 5)
                        {
                            case 0:
                                key = 24;
                                break;
                            case 1:
                                key = 117;
                                break;
                            case 2:
                                key = 38;
                                break;
                            case 3:
                                key = 68;
                                break;
                            default:
                                key = 125;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0)
                        {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    mode = 1;
                    continue;
                }
                // When every position has been transformed the buffer becomes the next entry;
                // otherwise the transform branch runs again.
                if ((limit = limit) <= pos)
                {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (state)
                    {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            source = "";
                            nextState = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            source = "";
                            nextState = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            source = "";
                            nextState = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            source = "";
                            nextState = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            source = "";
                            nextState = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            source = "";
                            nextState = 6;
                            continue outer;
                        case 6:
                            target[slot] = value;
                            target = decoded;
                            slot = 8;
                            source = "";
                            nextState = 7;
                            continue outer;
                        case 7:
                            target[slot] = value;
                            target = decoded;
                            slot = 9;
                            source = "";
                            nextState = 8;
                            continue outer;
                        // The last state fills slot 9 and only then assigns strings, so the field
                        // is never seen partly filled.
                        case 8:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        // Reached first because nextState starts at -1; it fills slot 0 and hands
                        // off to state 0.
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            source = "";
                            nextState = 0;
                            continue outer;
                    }
                }
                mode = 0;
            }
        }
    }
}
