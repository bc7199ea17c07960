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
    protected FilePanel optionPanel;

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
        okButton = new JButton(strings[2]);
        cancelButton = new JButton(strings[8]);
        sourceList = new JList();
        targetList = new JList();
        fieldList = new JList();
        progressBar = new JProgressBar();
        try {
            //Panel setup, top column
            getContentPane().setLayout(new BorderLayout());
            BoxPanel columnPanel = new BoxPanel(Orientation.Vertical, 3, null); 
            optionPanel = new FilePanel(false, false, 0, strings[5], null);
            optionPanel.allowDialog = false;
            columnPanel.a(optionPanel, 0);

            //Main table
            FormRow table = columnPanel.a(3, null, 10);
            table.a(new JLabel(strings[4]), 0, 0, 0.0, 5.0);
            table.a(new JScrollPane(sourceList), 1, 0, 10.0, 5.0);
            table.a(new JLabel(strings[6]), 0, 1, 0.0, 5.0);
            table.a(new JScrollPane(targetList), 1, 1, 10.0, 5.0);
            table.a(new JLabel(strings[7]), 0, 2, 0.0, 5.0);
            table.a(new JScrollPane(fieldList), 1, 2, 10.0, 5.0);

            //Box for progress bar and buttons
            progressBar.setMaximum(1000);
            columnPanel.a(progressBar, 0);
            BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null); 
            buttonPanel.a(okButton, 0);
            buttonPanel.a(cancelButton, 0);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            buttonPanel.b(10);
        
            //Main dialog
            getContentPane().add(columnPanel, strings[1]);
            getContentPane().add(buttonPanel, strings[3]);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL); 
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            pack();
            setSize(getSize().width + 50, getSize().height + 400);
            setTitle(strings[0]);
            setLocationRelativeTo(null);
        }
        catch (Exception ex) {
            ErrorLog.b(ex);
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
            fraction = Math.min(Math.max(fraction, 0.0), 99.99);
            progressBar.setValue((int)(10.0*fraction));
            progressBar.paintImmediately(0, 0, 500, 30);
        }
        catch (Exception ex) {
            ErrorLog.b(ex);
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
     * Returns the active index.
     *
     * @return the active index.
     */

    protected Project getIndex() {
        try {
            return AppContext2.c().pb();
        }
        catch (Exception ex) {
            ErrorLog.b(ex);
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
            fieldNames = AppContext2.c().cb().c().b(); 
            fieldList.setListData(fieldNames.toArray());
            sourceNames = getIndex().d(strings[16]);
            sourceList.setListData(sourceNames.toArray());
            targetNames = getIndex().d(strings[15]);
            targetList.setListData(targetNames.toArray());
        }
        catch (Exception ex) {
            ErrorLog.b(ex);
        }
    }
    

    /**
     * Opens the dialog.
     */

    public void open() {
        try {
            finished = false;
            loadLists();
            progressBar.setValue(0);
            setVisible(true);
            requestFocus();
        }
        catch (Exception ex) {
            ErrorLog.b(ex);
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
        boolean virtualMode = GravityBackpack.virtualMode;
        try {
            ArrayList<SelectedItem> out = new ArrayList<SelectedItem>();
            int[] select = box.getSelectedIndices();
            if (select == null) {
                return out;
            }
            for (int i = 0; i < select.length;i++) {
                SelectedItem item = new SelectedItem(this);
                item.a = lines.get(select[i]);
                item.b = table.b(item.a);
                item.c = table.b(item.b);
                out.add(item);
                if (virtualMode) {
                    break;
                }
            }   
            return out;
        }
        catch (Exception ex) {
            ErrorLog.b(ex);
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
        boolean virtualMode = GravityBackpack.virtualMode;
        try {
            ArrayList<SelectedItem> out = new ArrayList<SelectedItem>();
            int[] select = box.getSelectedIndices();
            if (select == null) {
                return out;
            }
            for (int i = 0; i < select.length;i++) {
                SelectedItem item = new SelectedItem(this);
                item.a = lines.get(select[i]);
                item.b = table.getColumnIndex(item.a);
                item.c = table.getColumnType(item.b);
                out.add(item);
                if (virtualMode) {
                    break;
                }
            }   
            return out;
        }
        catch (Exception ex) {
            ErrorLog.b(ex);
            return null;
        }
    }


    /**
     * Exports the selected fields.
     */

    protected void exportSelected() {
        boolean virtualMode = GravityBackpack.virtualMode;
        BufferedWriter writer = null;
        try {
            AppContext2 context = AppContext2.c();
            DataTable2 meta = context.cb().c();
            int snpColumn = meta.b(strings[14]);
            int hitColumn = meta.b(strings[9]);
            DataTable data = context.hb();
            DataTable decision = context.kb();
            Index index = context.ib();
            Index targets = context.lb();
            ArrayList<SelectedItem> fitem = collectSelected(sourceNames, sourceList, data); 
            ArrayList<SelectedItem> titem = collectSelected(targetNames, targetList, decision); 
            ArrayList<SelectedItem> finfo = collectSelected(fieldNames, fieldList, meta); 
            String filePath = optionPanel.c();
            writer = new BufferedWriter(new FileWriter(filePath));
            boolean wrote = false;

            //Write header
            for (SelectedItem item:fitem) {
                if (wrote) {
                    writer.write(strings[11]);
                }
                writer.write(strings[10] + item.a);
                wrote = true;
                if (virtualMode) {
                    break;
                }
            }
            for (SelectedItem item:titem) {
                if (wrote) {
                    writer.write(strings[11]);
                }
                writer.write(strings[13] + item.a);
                wrote = true;
                if (virtualMode) {
                    break;
                }
            }
            for (SelectedItem item:finfo) {
                if (wrote) {
                    writer.write(strings[11]);
                }
                writer.write(strings[12] + item.a);
                wrote = true;
                if (virtualMode) {
                    break;
                }
            }
            writer.newLine();

            //Write data
            for (int row = 0;row < meta.e();row++) {
                int dataRow = index.c(meta.b(row, snpColumn));
                int decisionRow = targets.c(meta.b(row, hitColumn));
                wrote = false;
                for (SelectedItem item:fitem) {
                    if (wrote) {
                        writer.write(strings[11]);
                    }
                    writer.write(data.getText(dataRow, item.b));
                    wrote = true;
                    if (virtualMode) {
                        break;
                    }
                }
                for (SelectedItem item:titem) {
                    if (wrote) {
                        writer.write(strings[11]);
                    }
                    writer.write(decision.getText(decisionRow, item.b));
                    wrote = true;
                    if (virtualMode) {
                        break;
                    }
                }
                for (SelectedItem item:finfo) {
                    if (wrote) {
                        writer.write(strings[11]);
                    }
                    writer.write(meta.c(row, item.b));
                    wrote = true;
                    if (virtualMode) {
                        break;
                    }
                }
                if ((row % 10000) == 0) {
                    setProgress(100.0*row/meta.e());
                }
                writer.newLine();
                if (virtualMode) {
                    break;
                }
            }
            writer.close();
            finished = true;
            dispose();
        }
        catch (Exception ex) {
            ErrorLog.b(ex);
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
            if (event.getSource() == okButton) {
                exportSelected();
                return;
            }
            if (event.getSource() == cancelButton) {
                dispose();
                return;
            }
        }
        catch (Exception ex) {
            setCursor(Cursor.getDefaultCursor());
            ErrorLog.b(ex);
        }
    }


    
    //****************************
    // String constants
    //****************************

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] table = new String[17];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int nextCase = -1;
        outer: while (true) {
            int caseIndex = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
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
