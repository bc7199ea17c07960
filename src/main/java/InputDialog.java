/*
 * Modal dialog for choosing a database name, either picked from a combo box or typed in, and
 * opening it through the search connection held by AppContext2. The constructor builds the layout
 * once, and closing the window only hides it, so one instance can be shown again and again.
 * loadAndShow resets accepted, refills the combo from the current database's entries and blocks
 * while the dialog is visible. Pressing OK opens the chosen name and sets accepted to true, while
 * Cancel just disposes; the caller reads accepted after loadAndShow returns. All texts and layout
 * constraints come from the static strings table, which is filled before any instance exists.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class InputDialog extends JDialog implements ActionListener
{
	protected JButton okButton;
	protected JButton cancelButton;
	protected ComboBox databaseCombo;
	/**
	 * False after construction and at the start of each loadAndShow; it becomes true only after
	 * openDatabase returns without throwing, so Cancel, the close box or a failed open all leave
	 * it false.
	 */
	public boolean accepted;
	/**
	 * Seven entries filled by the static initializer: label, button and title texts, the initial
	 * combo text and two BorderLayout constraints.
	 */
	private final static String[] strings;
	
    public InputDialog() {
        super();
        this.okButton = new JButton(InputDialog.strings[1]);
        this.cancelButton = new JButton(InputDialog.strings[6]);
        this.databaseCombo = new ComboBox();
        this.accepted = false;
        try {
            this.getContentPane().setLayout(new BorderLayout());
            final BoxPanel mainPanel = new BoxPanel(Orientation.Vertical, 3, null);
            // The label and the combo share row 0 of a grid added to the vertical panel.
            mainPanel.addGrid(3, 0).addRow(0, new JLabel(InputDialog.strings[0]), this.databaseCombo);
            this.databaseCombo.setText(InputDialog.strings[2]);
            mainPanel.setSpacing(10);
            final BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
            buttonPanel.addItem(this.okButton, 0);
            buttonPanel.addItem(this.cancelButton, 0);
            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            buttonPanel.setSpacing(10);
            // Entries 3 and 5 are used as BorderLayout constraints; an unknown constraint string
            // makes add throw IllegalArgumentException, which the catch below logs.
            this.getContentPane().add(mainPanel, InputDialog.strings[3]);
            this.getContentPane().add(buttonPanel, InputDialog.strings[5]);
            // Application modality makes setVisible(true) in loadAndShow block until the dialog is
            // hidden or disposed.
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Hiding instead of disposing keeps the instance reusable; closing this way leaves
            // accepted false.
            this.setDefaultCloseOperation(HIDE_ON_CLOSE);
            this.pack();
            // Adds 100 pixels of width to the packed size so the combo has room for longer names;
            // a packed 300x120 dialog becomes 400x120.
            this.setSize(this.getSize().width + 100, this.getSize().height);
            this.setTitle(InputDialog.strings[4]);
            this.setLocationRelativeTo(null);
        }
        catch (Exception thrown) {
            // A failure while building is only logged, so the instance may be returned half-built.
            ErrorLog.log(thrown);
        }
    }
    
    public void loadAndShow() {
        try {
            // Reset first so a previous successful OK does not count for this showing.
            this.accepted = false;
            // Reloaded on every showing so the list matches whatever database the connection holds
            // right now.
            this.databaseCombo.setItems(AppContext2.getInstance().getSearchConnection().getDatabase().getEntries());
            // Blocks here until OK, Cancel or the close box ends the modal showing.
            this.setVisible(true);
            this.requestFocus();
        }
        catch (Exception thrown) {
            ErrorLog.log(thrown);
        }
    }
    
    protected boolean canClose() {
        return true;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            if (actionEvent.getSource() == this.okButton) {
                AppContext2.getInstance().getSearchConnection().getDatabase();
                final String name = this.databaseCombo.getText();
                // The wait cursor stays up while openDatabase runs on the event thread; it is
                // restored after success or in the catch after a failure.
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                AppContext2.getInstance().getSearchConnection().openDatabase(name, false);
                this.setCursor(Cursor.getDefaultCursor());
                // Reached only when openDatabase returned normally; if it throws, control jumps to
                // the catch, the dialog stays open and accepted stays false.
                this.accepted = true;
                this.dispose();
            }
            // After OK the method falls through to here, but the source is the OK button, so it
            // returns without a second dispose.
            if (actionEvent.getSource() != this.cancelButton) {
                return;
            }
            this.dispose();
        }
        catch (Exception thrown) {
            // Needed because an exception from openDatabase skips the cursor reset in the OK
            // branch.
            this.setCursor(Cursor.getDefaultCursor());
            ErrorLog.log(thrown);
        }
    }
    
    // Decodes the string table
    static {
        // Each pass of the outer loop turns one encoded string into a char array, XORs every char
        // with a key chosen by its position mod 5, interns the result and stores it in the current
        // slot.
        final String[] decoded = new String[7];
        int slot = 0;
        String s = "";
        int next = -1;
    outer:
        while (true) {
            // current is the state in which this string was started; the first pass has -1 and so
            // takes the default branch below, which fills slot 0.
            final int current = next;
            final char[] chars = s.toCharArray();
            final int length = chars.length;
            int position = 0;
            // A one-char string goes straight to the XOR step; an empty string is finished at once
            // by the length check; longer strings alternate between checking for the end and
            // decoding one char.
            boolean checkEnd = length != 1;
            while (true) {
                if (!checkEnd) {
                    int index = position;
                    while (true) {
                        final char ch = chars[index];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 125;
                                break;
                            case 1:
                                key = 12;
                                break;
                            case 2:
                                key = 95;
                                break;
                            case 3:
                                key = 56;
                                break;
                            default:
                                key = 12;
                                break;
                        }
                        chars[index] = (char) (ch ^ key);
                        ++position;
                        // The inner loop always stops after one char when the array is non-empty,
                        // so each round of the middle loop handles exactly one position.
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
                    // The states run default, then 0 through 5, filling slots 0 to 6 in order;
                    // state 5 stores the last entry and leaves the loop.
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
                            slot = 4;
                            s = "";
                            next = 3;
                            continue outer;
                        case 3:
                            decoded[slot] = s;
                            slot = 5;
                            s = "";
                            next = 4;
                            continue outer;
                        case 4:
                            decoded[slot] = s;
                            slot = 6;
                            s = "";
                            next = 5;
                            continue outer;
                        case 5:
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
