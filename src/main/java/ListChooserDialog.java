/*
 * Presents a modal list of the names returned by DebugFlags.listNames() and stores the chosen name
 * in AppContext's shared selection. The constructor builds and shows the dialog, and since it is
 * modal the constructor blocks until the dialog is disposed. Choosing a row writes that name and
 * closes the dialog, and cancelling writes null and closes it. Setup and handler failures are
 * reported to ErrorLog rather than thrown.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListChooserDialog extends JDialog implements ActionListener, ListSelectionListener {
    /**
     * Horizontal strip with the cancel button between two gaps of 12.
     */
    protected BoxPanel buttonBar;
    protected JButton cancelButton;
    protected JList itemList;
    /**
     * Holds the listed names in row order; valueChanged relies on that order to turn a row index
     * back into a name.
     */
    protected ArrayList<String> items;

    /**
     * Three constants from the static initializer: slot 1 is the cancel button label, and slots 0
     * and 2 are the BorderLayout constraints for the scrolled list and the button strip.
     */
    private static final String[] strings;

    // Decodes the string table when the class is loaded
    static {
        // Slots fill in the order 0, 1, 2: the default branch fills slot 0 and sets next to 0,
        // case 0 fills slot 1 and sets next to 1, and case 1 fills slot 2 and assigns strings
        // before leaving the loop.
        String[] result = new String[3];
        String[] target = result;
        int index = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int remaining = length;
            char[] buffer = chars;
            int state;
            // Input of length one starts in the transform state; any other length starts in state
            // 1, which checks pos against remaining.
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
                        // One char per pass is XORed with a key chosen by pos modulo 5, so pos 3
                        // takes the case 3 key and pos 5 wraps to case 0; control then goes back
                        // to state 1 until pos reaches remaining.
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 61;
                                break;
                            case 1:
                                key = 21;
                                break;
                            case 2:
                                key = 112;
                                break;
                            case 3:
                                key = 73;
                                break;
                            default:
                                key = 89;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (remaining != 0) {
                            break;
                        }
                        work = buffer;
                        at = remaining;
                    }
                    state = 1;
                    continue;
                }
                if (remaining <= pos) {
                    // Interning lets identical decoded texts share a single String instance.
                    String decoded = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = decoded;
                            target = result;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = decoded;
                            strings = result;
                            break outer;
                        default:
                            target[index] = decoded;
                            target = result;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    public ListChooserDialog(Frame owner, String title) {
        super(owner, title, true);
        // These fields are initialised outside the try, so they exist even if a later setup step
        // throws.
        buttonBar = new BoxPanel(Orientation.Horizontal, 3, null);
        cancelButton = new JButton(strings[1]);
        itemList = new JList();
        items = new ArrayList();
        try {
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(new JScrollPane(itemList), strings[0]);
            itemList.addListSelectionListener(this);
            // With single selection, getSelectedIndex identifies the single chosen row.
            itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The list shows a snapshot array of this list, so items must not be reordered while
            // the dialog is open.
            items = DebugFlags.listNames();
            itemList.setListData(items.toArray());
            buttonBar.addGap(12);
            buttonBar.addComponent(cancelButton, 0);
            buttonBar.addGap(12);
            cancelButton.addActionListener(this);
            getContentPane().add(buttonBar, strings[2]);
            // Closing the window leaves AppContext's selection untouched, so its earlier value
            // stays.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setSize(300, 380);
            setLocationRelativeTo(null);
            // Blocks here until dispose is called, because the dialog is modal.
            setVisible(true);
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }

    /**
     * Ignores index -1, which getSelectedIndex returns when no row is selected; a real pick stores
     * the name and closes the dialog.
     */
    public void valueChanged(ListSelectionEvent e) {
        try {
            int index = itemList.getSelectedIndex();
            try {
                if (index >= 0) {
                    AppContext.getInstance().selection = items.get(index);
                    dispose();
                }
            }
            catch (Exception ex2) {
                // The rethrow lets the outer handler log the failure.
                throw ex2;
            }
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // Events from other sources are ignored; storing null signals a cancelled choice.
            if (e.getSource() == cancelButton) {
                AppContext.getInstance().selection = null;
                dispose();
            }
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }

}
