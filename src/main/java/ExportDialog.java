/*
 * Shows a modal dialog where the user picks columns from three lists (source, target and field)
 * and writes them, one line per row, to a text file. open resets the finished flag, fills the
 * lists from the current project through loadLists, and shows the dialog. The OK button then runs
 * exportSelected, which turns each selection into a column through collectSelected. It writes one
 * header line, then one line per row of the project table, and finds the matching source and
 * target rows through the context's indexes. Selections are resolved by position, so loadLists
 * must have run before an export. finished becomes true only after the file has been closed with
 * no error.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * Dialog for exporting selected columns to a file.
 */
public class ExportDialog extends JDialog implements ActionListener, ItemListener, ProgressListener, ChangeListener2 {
    /**
     * OK button.
     */
    protected JButton okButton;

    /**
     * Cancel button.
     */
    protected JButton cancelButton;    

    
    /**
     * Path and file selection widget.
     */
    protected FilePanel filePanel;

    /**
     * Source header list.
     */
    protected JList sourceList;

    /**
     * Target header list.
     */
    protected JList targetList;

    /**
     * Field list.
     */
    protected JList fieldList;

    /**
     * Progress bar.
     */
    protected JProgressBar progressBar;

    /**
     * Source header names.
     */
    protected ArrayList<String> sourceNames;

    /**
     * Target header names.
     */
    protected ArrayList<String> targetNames;

    /**
     * Field names.
     */
    protected ArrayList<String> fieldNames;


    /**
     * Set to true when the export is completed.
     */
    public boolean finished = false;
  

    /**
     * Constructor.
     */
    public ExportDialog() {
        super();
        // The buttons, lists and progress bar are created before the try block, so these fields
        // are set even if the layout code below throws and the exception is only logged.
        okButton = new JButton(strings[2]);
        cancelButton = new JButton(strings[8]);
        sourceList = new JList();
        targetList = new JList();
        fieldList = new JList();
        progressBar = new JProgressBar();
        try {
            //Panel setup, top column
            getContentPane().setLayout(new BorderLayout());
            // This vertical panel stacks the file selector, the form holding the three lists, and
            // the progress bar.
            BoxPanel columnPanel = new BoxPanel(Orientation.Vertical, 3, null); 
            filePanel = new FilePanel(false, false, 0, strings[5], null);
            filePanel.allowDialog = false;
            columnPanel.addItem(filePanel, 0);

            //Main table
            FormRow table = columnPanel.addForm(3, null, 10);
            // The three label and list pairs are laid out in source, target, field order, the same
            // order in which exportSelected writes their columns on each line.
            table.put(new JLabel(strings[4]), 0, 0, 0.0, 5.0);
            table.put(new JScrollPane(sourceList), 1, 0, 10.0, 5.0);
            table.put(new JLabel(strings[6]), 0, 1, 0.0, 5.0);
            table.put(new JScrollPane(targetList), 1, 1, 10.0, 5.0);
            table.put(new JLabel(strings[7]), 0, 2, 0.0, 5.0);
            table.put(new JScrollPane(fieldList), 1, 2, 10.0, 5.0);

            //Box for progress bar and buttons
            progressBar.setMaximum(1000);
            columnPanel.addItem(progressBar, 0);
            BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null); 
            buttonPanel.addItem(okButton, 0);
            buttonPanel.addItem(cancelButton, 0);
            // Both buttons report to actionPerformed, which tells them apart by comparing the
            // event source with these fields.
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            buttonPanel.setPadding(10);
        
            //Main dialog
            getContentPane().add(columnPanel, strings[1]);
            getContentPane().add(buttonPanel, strings[3]);
            // Because the dialog is application-modal, setVisible(true) in open blocks until the
            // dialog is hidden or disposed, so callers can read finished as soon as open returns.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL); 
            // Closing the window only hides the dialog, so the same instance can be shown again
            // through open, which reloads the lists.
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            pack();
            // pack sets the preferred size first; the dialog is then made 50 pixels wider and 400
            // pixels taller than that.
            setSize(getSize().width + 50, getSize().height + 400);
            setTitle(strings[0]);
            // A null reference component centres the dialog on the screen.
            setLocationRelativeTo(null);
        }
        catch (Exception ex) {
            // Any failure during layout is logged and the constructor still returns, leaving a
            // dialog that may be only partly built.
            ErrorLog.log(ex);
        }
    }

 
    /**
     * Called to set the progress bar value.
     *
     * @param fraction is the percentage completed, from 0 to 100.
     */

    @Override
    public void setProgress(double fraction) {
        try {
            // The percentage is clamped to 0.0 through 99.99 before it is scaled by 10, so an
            // export never fills the bar to its maximum of 1000: 150 becomes 999 and -3 becomes 0.
            fraction = Math.min(Math.max(fraction, 0.0), 99.99);
            progressBar.setValue((int)(10.0*fraction));
            // exportSelected runs on the event thread from actionPerformed, so an ordinary repaint
            // would wait until the export returned; paintImmediately redraws a fixed 500 by 30
            // region of the bar at once.
            progressBar.paintImmediately(0, 0, 500, 30);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    

    /**
     * Called to set the status text.
     *
     * @param text is the status text.
     */

    public void setStatus(String text) {
    }


    
    /**
     * Returns the current project.
     *
     * @return the current project.
     */

    protected Project getProject() {
        try {
            // On failure the exception is logged and null is returned, so callers must allow for a
            // null project.
            return AppContext2.getInstance().getProject();
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }
  

    /**
     * Called when an item state changes.
     *
     * @param event is the generating event.
     */

    @Override
    public void itemStateChanged(ItemEvent event) {
    }
      


    /**
     * Loads the field, source and target lists.
     */
    
    protected void loadLists() {
        try {
            // Each name list is kept in a field, and its array is handed to the matching list
            // widget in the same order, so a selected index in a widget is also an index into its
            // field. collectSelected relies on this. If one call throws, the lists loaded before
            // it keep their new contents and the later ones keep their old contents.
            fieldNames = AppContext2.getInstance().getProject().getTable().getColumnNames(); 
            fieldList.setListData(fieldNames.toArray());
            // Source and target names come from the project's column names for two different keys,
            // while field names come from the project's table.
            sourceNames = getProject().getColumnNames(strings[16]);
            sourceList.setListData(sourceNames.toArray());
            targetNames = getProject().getColumnNames(strings[15]);
            targetList.setListData(targetNames.toArray());
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    

    /**
     * Opens the dialog.
     */

    public void open() {
        try {
            // finished is reset before the dialog is shown, so after this modal call returns it is
            // true only if an export completed during this opening.
            finished = false;
            // The lists are reloaded on every opening, so they match the project as it is now, not
            // as it was when the dialog was built.
            loadLists();
            progressBar.setValue(0);
            setVisible(true);
            requestFocus();
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }


    /**
     * Called when an event is received.
     *
     * @param sender is the true sender of the event.
     *
     * @param event is the event.
     */

    public void call(Object sender, Object event) {
    }


    
    /**
     * Collects the selected items into a list.
     *
     * @param lines is the set of headers for output.
     *
     * @param box is the UI list box.
     *
     * @param table is the input table.
     *
     * @return the list of sources.
     */

    public ArrayList<SelectedItem> collectSelected(ArrayList<String> lines, JList<String> box,
                                                   DataTable2 table) {
        // Each selected index of box is looked up in lines to get a column name, and that name is
        // resolved in table to a column index and type. Items keep the order of
        // getSelectedIndices, which is ascending. With no selection, the loop runs zero times and
        // an empty list is returned. On an exception the method logs it and returns null.
        boolean virtualMode = GravityBackpack.virtualMode;
        try {
            ArrayList<SelectedItem> out = new ArrayList<SelectedItem>();
            int[] select = box.getSelectedIndices();
            if (select == null) {
                return out;
            }
            for (int i = 0; i < select.length;i++) {
                SelectedItem item = new SelectedItem(this);
                item.name = lines.get(select[i]);
                item.index = table.getColumnIndex(item.name);
                item.type = table.getColumnType(item.index);
                out.add(item);
                // When GravityBackpack.virtualMode is set, only the first selected entry is kept:
                // selected indices 2 and 5 give a single item, for index 2.
                if (virtualMode) {
                    break;
                }
            }   
            return out;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }
    

    /**
     * Collects the selected items into a list.
     *
     * @param lines is the set of headers for output.
     *
     * @param box is the UI list box.
     *
     * @param table is the input table.
     *
     * @return the list of sources.
     */

    public ArrayList<SelectedItem> collectSelected(ArrayList<String> lines, JList<String> box,
                                                   DataTable table) {
        // Works the same as the overload above, but resolves names against a DataTable;
        // exportSelected uses it for the primary and secondary tables.
        boolean virtualMode = GravityBackpack.virtualMode;
        try {
            ArrayList<SelectedItem> out = new ArrayList<SelectedItem>();
            int[] select = box.getSelectedIndices();
            if (select == null) {
                return out;
            }
            for (int i = 0; i < select.length;i++) {
                SelectedItem item = new SelectedItem(this);
                item.name = lines.get(select[i]);
                item.index = table.getColumnIndex(item.name);
                item.type = table.getColumnType(item.index);
                out.add(item);
                if (virtualMode) {
                    break;
                }
            }   
            return out;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }


    /**
     * Exports the selected fields.
     */

    protected void exportSelected() {
        // Resolves the three selections, then writes a header line and one data line per row of
        // the project table. The file is closed before finished is set and the dialog is disposed.
        // Any exception is logged, and the dialog stays open with finished still false.
        boolean virtualMode = GravityBackpack.virtualMode;
        BufferedWriter writer = null;
        try {
            AppContext2 context = AppContext2.getInstance();
            DataTable2 dataTable = context.getProject().getTable();
            // These two columns of the project table hold the integer keys that sourceIndex and
            // targetIndex turn into row numbers in the primary and secondary tables.
            int sourceColumn = dataTable.getColumnIndex(strings[14]);
            int targetColumn = dataTable.getColumnIndex(strings[9]);
            DataTable sources = context.getPrimaryTable();
            DataTable targets = context.getSecondaryTable();
            Index sourceIndex = context.getPrimaryIndex();
            Index targetIndex = context.getSecondaryIndex();
            // Each selection is resolved against the table its values are later read from, so
            // item.index is a valid column in that same table when getText is called.
            ArrayList<SelectedItem> sourceItems = collectSelected(sourceNames, sourceList, sources); 
            ArrayList<SelectedItem> targetItems = collectSelected(targetNames, targetList, targets); 
            ArrayList<SelectedItem> fieldItems = collectSelected(fieldNames, fieldList, dataTable); 
            String filePath = filePanel.getPath();
            // FileWriter creates the file at the chosen path, or truncates one that already
            // exists.
            writer = new BufferedWriter(new FileWriter(filePath));
            // wrote marks that a value is already on the current line, so the separator string is
            // written before every value except the first: a line with three values gets two
            // separators.
            boolean wrote = false;

            //Write header
            for (SelectedItem item:sourceItems) {
                if (wrote) {
                    writer.write(strings[11]);
                }
                writer.write(strings[10] + item.name);
                wrote = true;
                if (virtualMode) {
                    break;
                }
            }
            for (SelectedItem item:targetItems) {
                if (wrote) {
                    writer.write(strings[11]);
                }
                writer.write(strings[13] + item.name);
                wrote = true;
                if (virtualMode) {
                    break;
                }
            }
            for (SelectedItem item:fieldItems) {
                if (wrote) {
                    writer.write(strings[11]);
                }
                writer.write(strings[12] + item.name);
                wrote = true;
                if (virtualMode) {
                    break;
                }
            }
            // Ends the header line, even when no column was selected.
            writer.newLine();

            //Write data
            for (int row = 0;row < dataTable.getRowCount();row++) {
                // The row's key is read from the project table and mapped through the index to a
                // row number in the primary table; the target row is found the same way in the
                // secondary table.
                int sourceRow = sourceIndex.get(dataTable.getInt(row, sourceColumn));
                int targetRow = targetIndex.get(dataTable.getInt(row, targetColumn));
                // Reset for each row, so no line starts with a separator.
                wrote = false;
                for (SelectedItem item:sourceItems) {
                    if (wrote) {
                        writer.write(strings[11]);
                    }
                    writer.write(sources.getText(sourceRow, item.index));
                    wrote = true;
                    if (virtualMode) {
                        break;
                    }
                }
                for (SelectedItem item:targetItems) {
                    if (wrote) {
                        writer.write(strings[11]);
                    }
                    writer.write(targets.getText(targetRow, item.index));
                    wrote = true;
                    if (virtualMode) {
                        break;
                    }
                }
                for (SelectedItem item:fieldItems) {
                    if (wrote) {
                        writer.write(strings[11]);
                    }
                    writer.write(dataTable.getText(row, item.index));
                    wrote = true;
                    if (virtualMode) {
                        break;
                    }
                }
                // Progress is reported on row 0 and then every 10000 rows: row 20000 of 50000
                // reports 40.0, which shows as 400 on the bar.
                if ((row % 10000) == 0) {
                    setProgress(100.0*row/dataTable.getRowCount());
                }
                writer.newLine();
                // In virtual mode only the first data row is written.
                if (virtualMode) {
                    break;
                }
            }
            // The writer is closed before finished is set, so finished is true only when the whole
            // file was flushed. dispose then ends the modal wait in open.
            writer.close();
            finished = true;
            dispose();
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            // On failure the writer is closed quietly, and whatever was already written stays in
            // the file.
            try { if (writer != null) writer.close(); } catch (Exception e2) { }
        }
    }
 

    /**
     * Called when a listened-for action is performed.
     *
     * @param event is the generating event.
     */

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // The export runs on the event thread, so the dialog does not respond until
            // exportSelected returns; it is disposed only if the export succeeds.
            if (event.getSource() == okButton) {
                exportSelected();
                return;
            }
            if (event.getSource() == cancelButton) {
                // Cancel disposes the dialog without writing anything, so finished stays false.
                dispose();
                return;
            }
        }
        catch (Exception ex) {
            // The default cursor is restored before the exception is logged.
            setCursor(Cursor.getDefaultCursor());
            ErrorLog.log(ex);
        }
    }


    
    //****************************
    // String constants
    //****************************

    private static final String[] strings;

    // Decodes the string table.
    static {
        // Fills strings, the table that the dialog's labels, layout positions, separators and
        // column keys are read from. It runs in a static initializer, so the table is complete
        // before any constructor uses it. Each pass of the outer loop turns the current encoded
        // text into a char array, transforms it in place, interns the result, and stores it at
        // slot. The switch on caseIndex then picks the next slot and case.
        String[] table = new String[17];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        // Starting at -1 makes the first pass take the default branch, which fills slot 0 and
        // moves on to slot 1 with case 0. Case k fills slot k + 1, so case 15 fills slot 16, the
        // last of the 17.
        int nextCase = -1;
        outer: while (true) {
            int caseIndex = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            // A one-character text starts in state 0 and is transformed at once. Any other text
            // starts in state 1, which stores the result once pos has reached limit and otherwise
            // switches to state 0 for the next character.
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
                        // The key is chosen by the character's position modulo 5, so the five keys
                        // repeat every five characters: position 7 uses the case 2 key.
                        switch (pos % 5) {
                            case 0:
                                key = 123;
                                break;
                            case 1:
                                key = 86;
                                break;
                            case 2:
                                key = 24;
                                break;
                            case 3:
                                key = 20;
                                break;
                            default:
                                key = 16;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        // limit is at least 1 whenever state 0 runs, so this inner loop always
                        // handles exactly one character before control returns to state 1.
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    // Interning makes the stored text the same instance as any equal string
                    // literal in the program.
                    String decoded = new String(buffer).intern();
                    int at = limit;
                    switch (caseIndex) {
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
                            target = table;
                            slot = 9;
                            encoded = "";
                            nextCase = 8;
                            continue outer;
                        case 8:
                            target[slot] = decoded;
                            target = table;
                            slot = 10;
                            encoded = "";
                            nextCase = 9;
                            continue outer;
                        case 9:
                            target[slot] = decoded;
                            target = table;
                            slot = 11;
                            encoded = "";
                            nextCase = 10;
                            continue outer;
                        case 10:
                            target[slot] = decoded;
                            target = table;
                            slot = 12;
                            encoded = "";
                            nextCase = 11;
                            continue outer;
                        case 11:
                            target[slot] = decoded;
                            target = table;
                            slot = 13;
                            encoded = "";
                            nextCase = 12;
                            continue outer;
                        case 12:
                            target[slot] = decoded;
                            target = table;
                            slot = 14;
                            encoded = "";
                            nextCase = 13;
                            continue outer;
                        case 13:
                            target[slot] = decoded;
                            target = table;
                            slot = 15;
                            encoded = "";
                            nextCase = 14;
                            continue outer;
                        case 14:
                            target[slot] = decoded;
                            target = table;
                            slot = 16;
                            encoded = "";
                            nextCase = 15;
                            continue outer;
                        case 15:
                            target[slot] = decoded;
                            // strings is assigned only here, after all 17 slots have been filled.
                            strings = table;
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
}
