/*
 * Modal dialog that shows a ResultTableModel in a single-selection table and lets the user confirm
 * one row with OK. The constructor shows the dialog itself, and because it is application-modal,
 * the constructor returns only after the dialog closes. While the dialog is open, valueChanged
 * turns the selected row into a position in the candidate list, counting from the end. Once the
 * constructor returns, the caller reads confirmed and selectedIndex. Cancel or the close box leave
 * confirmed false.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableSelectDialog extends JDialog implements ActionListener, ListSelectionListener
{
	protected JButton okButton;
	protected JButton cancelButton;
	protected BoxPanel buttonPanel;
	protected ResultTableModel model;
	protected ArrayList<Candidate> candidates;
	protected JTable table;
	/**
	 * Starts at -1 and is set to candidates.size() - 1 - row on each selection change; if the
	 * selection is cleared, getSelectedRow gives -1 and the index becomes candidates.size().
	 */
	public int selectedIndex;
	/**
	 * True only after OK; it is set before dispose, so it is already in place when the constructor
	 * returns.
	 */
	public boolean confirmed;
	private final static String[] strings;
	
    public TableSelectDialog(final ResultTableModel model, final ArrayList<Candidate> list) {
        super();
        this.buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
        this.okButton = new JButton(TableSelectDialog.strings[3]);
        this.cancelButton = new JButton(TableSelectDialog.strings[2]);
        this.selectedIndex = -1;
        this.confirmed = false;
        try {
            this.model = model;
            this.candidates = list;
            this.getContentPane().setLayout(new BorderLayout());
            this.table = new JTable();
            this.table.setModel(this.model);
            // Entries 0 and 1 are used as BorderLayout constraints, so they must be valid
            // constraint names or add throws and the rest of the setup is skipped.
            this.getContentPane().add(new JScrollPane(this.table), TableSelectDialog.strings[0]);
            this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.table.getSelectionModel().addListSelectionListener(this);
            this.buttonPanel.addItem(this.okButton, 0);
            this.buttonPanel.addItem(this.cancelButton, 0);
            this.buttonPanel.setSpacing(12);
            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            this.getContentPane().add(this.buttonPanel, TableSelectDialog.strings[1]);
            // Both buttons dispose the dialog too, so every way out ends the modal showing.
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            this.pack();
            // The fixed 1200x500 size replaces whatever pack computed.
            this.setSize(1200, 500);
            // Modality must be set before setVisible, since only then does setVisible block.
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setLocationRelativeTo(null);
            // Blocks until the dialog is disposed; the caller's next statement runs only after the
            // user has finished.
            this.setVisible(true);
        }
        catch (Exception thrown) {
            ErrorLog.log(thrown);
        }
    }
    
    @Override
    public void valueChanged(final ListSelectionEvent listSelectionEvent) {
        try {
            // Only events from the table's own selection model update the index.
            if (listSelectionEvent.getSource() == this.table.getSelectionModel()) {
                final int selectedRow = this.table.getSelectedRow();
                // Rows are shown in reverse order of the candidate list
                this.selectedIndex = this.candidates.size() - 1 - selectedRow;
            }
        }
        catch (Exception thrown) {
            ErrorLog.log(thrown);
        }
    }
    
    public void onItemChanged(final ItemEvent itemEvent) {
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            if (actionEvent.getSource() == this.okButton) {
                // Set before dispose so the value holds when the blocked setVisible in the
                // constructor returns.
                this.confirmed = true;
                this.dispose();
                return;
            }
            if (actionEvent.getSource() != this.cancelButton) {
                return;
            }
            this.dispose();
        }
        catch (Exception thrown) {
            ErrorLog.log(thrown);
        }
    }
    
    // Decodes the string table
    static {
        // Four entries built by the same XOR loop: the first pass fills slot 0, then states 0, 1
        // and 2 fill slots 1 to 3, and state 2 ends the loop.
        final String[] decoded = new String[4];
        int slot = 0;
        String s = "";
        int next = -1;
    outer:
        while (true) {
            final int current = next;
            final char[] chars = s.toCharArray();
            final int length = chars.length;
            int position = 0;
            boolean checkEnd = length != 1;
            while (true) {
                if (!checkEnd) {
                    int index = position;
                    while (true) {
                        final char ch = chars[index];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 98;
                                break;
                            case 1:
                                key = 106;
                                break;
                            case 2:
                                key = 79;
                                break;
                            case 3:
                                key = 52;
                                break;
                            default:
                                key = 10;
                                break;
                        }
                        chars[index] = (char) (ch ^ key);
                        ++position;
                        if (length != 0) {
                            break;
                        }
                        index = length;
                    }
                    checkEnd = true;
                    continue;
                }
                if (length <= position) {
                    s = new String(chars).intern();
                    switch (current) {
                        case 0:
                            decoded[slot] = s;
                            slot = 2;
                            s = "";
                            next = 1;
                            continue outer;
                        case 1:
                            decoded[slot] = s;
                            slot = 3;
                            s = "";
                            next = 2;
                            continue outer;
                        case 2:
                            decoded[slot] = s;
                            break outer;
                        default:
                            decoded[slot] = s;
                            slot = 1;
                            s = "";
                            next = 0;
                            continue outer;
                    }
                }
                checkEnd = false;
            }
        }
        strings = decoded;
    }
}
