/*
 * Writes the values of one chosen column of each incoming AudioTrackList to a text file, one value
 * per line. A preference set through setFileName names both the column that compute looks up and
 * the suffix of the output file. The file's prefix is a source name read from Cache.entries. The
 * writer stays open across compute calls and is replaced only when that source name changes, so
 * successive batches from one source go to one file. The class has no settings panel and exposes a
 * single input port that reports the last list given to compute; its labels and keys come from a
 * string table built by the static initializer.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

public class FileExporter extends BasePanel {
    // work data
    protected AudioTrackList data = null;
    /**
     * currentName is the source name the open writer belongs to, compared case-insensitively in
     * compute; filePath is that name joined with the column preference.
     */
    protected String currentName = "", filePath = "";
    /**
     * Opened with autoflush in compute and reused until the source name changes; null before the
     * first file is opened.
     */
    protected PrintWriter writer;

    // flags
    public static boolean repeatMode;

    /**
     * Filled once by the static initializer; the indices used below select the name, description,
     * category, title, column group, preference key, cache key and port labels.
     */
    private static final String[] STRINGS;

    // decodes the string table
    static {
        // Each pass of the outer loop turns the current encoded text into a char array, XORs every
        // char with a key picked by its position, interns the result and stores it in slot; the
        // switch then advances slot and nextCase, so the first pass (nextCase -1, default branch)
        // fills slot 0 and case 7 fills slot 8.
        String[] table = new String[9];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int nextCase = -1;
        outer: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            // A one-char text starts in the decode state; otherwise the length check runs first
            // and hands control to decoding while pos is below limit.
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        // The key cycles through five values by pos, so positions 0, 5 and 10
                        // share one key, positions 1, 6 and 11 the next, and so on.
                        switch (pos % 5) {
                            case 0:
                                key = 118;
                                break;
                            case 1:
                                key = 106;
                                break;
                            case 2:
                                key = 5;
                                break;
                            case 3:
                                key = 29;
                                break;
                            default:
                                key = 121;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        // limit is nonzero whenever this state is reached, so one char is decoded
                        // per visit before control returns to the length check.
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                // Once every char is processed, the text is interned and stored in the current
                // slot, and the next pass is queued.
                if (limit <= pos) {
                    String decoded = new String(buffer).intern();
                    switch (currentCase) {
                        case 0:
                            target[slot] = decoded;
                            target = table;
                            slot = 2;
                            encoded = "";
                            nextCase = 1;
                            continue outer;
                        case 1:
                            target[slot] = decoded;
                            target = table;
                            slot = 3;
                            encoded = "";
                            nextCase = 2;
                            continue outer;
                        case 2:
                            target[slot] = decoded;
                            target = table;
                            slot = 4;
                            encoded = "";
                            nextCase = 3;
                            continue outer;
                        case 3:
                            target[slot] = decoded;
                            target = table;
                            slot = 5;
                            encoded = "";
                            nextCase = 4;
                            continue outer;
                        case 4:
                            target[slot] = decoded;
                            target = table;
                            slot = 6;
                            encoded = "";
                            nextCase = 5;
                            continue outer;
                        case 5:
                            target[slot] = decoded;
                            target = table;
                            slot = 7;
                            encoded = "";
                            nextCase = 6;
                            continue outer;
                        case 6:
                            target[slot] = decoded;
                            target = table;
                            slot = 8;
                            encoded = "";
                            nextCase = 7;
                            continue outer;
                        case 7:
                            target[slot] = decoded;
                            // Only this branch publishes the table, after slot 8 is filled, and
                            // ends the loop.
                            STRINGS = table;
                            break outer;
                        default:
                            target[slot] = decoded;
                            target = table;
                            slot = 1;
                            encoded = "";
                            nextCase = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    public FileExporter() {
        super();
        
        // Failures are logged rather than thrown, so construction completes; the node is enabled
        // and keeps no state.
        try {
        name = STRINGS[2];
        description = STRINGS[1];

        category = STRINGS[3];
        enabled = true;
        stateful = false;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public String getTitle() {
        return STRINGS[0];
    }
    
    /**
     * compute reads the stored value both as the column name and as the file-name suffix; it takes
     * effect on the next compute call.
     */
    public void setFileName(String name) {
        try {
            Preferences.setString(STRINGS[5], name);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    /**
     * With no settings panel, buildPanel returns null and saveSettings does nothing, so the file
     * name can be changed only through setFileName.
     */
    @Override
    public boolean isConfigurable() {
        return false;
    }
    
    @Override
    public JComponent buildPanel()  throws Exception{
        return null;
    }
    
    @Override
    public void saveSettings() {
    }    
        
    /**
     * Looks up the configured column and appends its value for every record to the file of the
     * current source. The call returns without writing if the column or the cached source name is
     * absent.
     */
    protected void compute(AudioTrackList adata) throws Exception {
        // Read once so the whole loop sees one value even if the static flag changes during the
        // call.
        boolean repeat = repeatMode;
        try {
            // save
            data = adata;

            // read settings
            String name = Preferences.getString(STRINGS[5], "");
        
            // check
            if (!data.getColumns().contains(STRINGS[4], name))
                return;

            // Without a source name in the cache there is no path to build, so the call ends
            // without writing anything.
            if (!Cache.entries.containsKey(STRINGS[6]))
                return;

            String sourceName = (String)Cache.entries.get(STRINGS[6]);

            // A new source closes the previous writer before replacing it; an unchanged name keeps
            // appending to the already open file.
            if (!sourceName.equalsIgnoreCase(currentName)) {
                if (writer != null) writer.close();

                currentName = sourceName;
                // For example, source name take1 with column name gain gives the path take1gain;
                // no separator is inserted.
                filePath = currentName + "" + name;

                // Any existing file at the path is removed so the new file starts with no lines.
                if (FileUtil.exists(filePath))
                    FileUtil.delete(filePath);

                // The true flag makes each println flush, so lines reach the file without an
                // explicit close.
                writer = new PrintWriter(new BufferedWriter(new FileWriter(filePath)), true);
            }
            
            // Index and type use the same group and name checked above, so they refer to a column
            // known to exist.
            int columnIndex = data.getColumns().indexOf(STRINGS[4], name);
            ColumnType columnType = data.getColumns().getType(STRINGS[4], name);

            // With repeatMode off, each record contributes exactly one line.
            for (int i = 0; i < data.size(); i++) {
                Record record = data.get(i);

                // Int and Short columns are written as integers; other types fall through and are
                // written as doubles.
                if (columnType == ColumnType.Int || columnType == ColumnType.Short) {
                    int value = record.getValues().getInt(columnIndex);
                    
                    writer.println(value);
                    
                    if (!repeat) {
                        continue;
                    }

                    AppContext2.debugToggle = !AppContext2.debugToggle;
                }

                double value = record.getValues().getDouble(columnIndex);
                        
                writer.println(value);

                if (repeat) break;
            }
        } catch (Exception ex) {
            // Any failure, including one while opening the file, is logged and marks the node
            // invalid with the exception's message instead of propagating.
            ErrorLog.log(ex);

            valid = false;
            errorText = ex.getMessage();
        }
    }  

    /**
     * One input port; index 0 is the only one that reports data.
     */
    public int getNumPorts() {
        return 1;
    }

    /**
     * True only for port 0 once compute has stored a list, even if that call later failed, because
     * data is assigned first.
     */
    public boolean hasInput(int index)  throws Exception{
        try {
        if (index == 0) {
            return data != null;
        }

        return false;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Port 0 gets its own label; every other index gets STRINGS[8].
     */
    public String getInputName(int index) throws Exception{
        try {
        if (index == 0) {
            return STRINGS[7];
        }
        } catch (Exception e) {
            throw e;
        }

        return STRINGS[8];
    }

    /**
     * Returns the stored list for port 0 and null for any other index.
     */
    @Override
    public AudioTrackList getInput(int index)  throws Exception{
        try {
        if (index == 0) {
            return data;
        }

        return null;
        } catch (Exception e) {
            throw e;
        }
    }
}
