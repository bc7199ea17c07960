import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class InputDialog extends JDialog implements ActionListener
{
	protected JButton okButton;
	protected JButton cancelButton;
	protected ComboBox inputPanel;
	public boolean accepted;
	private final static String[] strings;
	
    public InputDialog() {
        super();
        this.okButton = new JButton(InputDialog.strings[1]);
        this.cancelButton = new JButton(InputDialog.strings[6]);
        this.inputPanel = new ComboBox();
        this.accepted = false;
        try {
            this.getContentPane().setLayout(new BorderLayout());
            final BoxPanel boxPanel = new BoxPanel(Orientation.Vertical, 3, null);
            boxPanel.addGrid(3, 0).addRow(0, new JLabel(InputDialog.strings[0]), this.inputPanel);
            this.inputPanel.setText(InputDialog.strings[2]);
            boxPanel.setSpacing(10);
            final BoxPanel boxPanel2 = new BoxPanel(Orientation.Horizontal, 3, null);
            boxPanel2.addItem(this.okButton, 0);
            boxPanel2.addItem(this.cancelButton, 0);
            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            boxPanel2.setSpacing(10);
            this.getContentPane().add(boxPanel, InputDialog.strings[3]);
            this.getContentPane().add(boxPanel2, InputDialog.strings[5]);
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setDefaultCloseOperation(1);
            this.pack();
            this.setSize(this.getSize().width + 100, this.getSize().height);
            this.setTitle(InputDialog.strings[4]);
            this.setLocationRelativeTo(null);
        }
        catch (Exception thrown) {
            ErrorLog.log(thrown);
        }
    }
    
    public void loadAndShow() {
        try {
            this.accepted = false;
            final AppContext app = AppContext2.getInstance();
            final SearchDbConnection connection = app.getSearchConnection();
            final SearchDatabase database = connection.getDatabase();
            final ArrayList list = database.getEntries();
            this.inputPanel.setItems(list);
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
                final SearchDbConnection connection = AppContext2.getInstance().getSearchConnection();
                connection.getDatabase();
                final String name = this.inputPanel.getText();
                this.setCursor(Cursor.getPredefinedCursor(3));
                AppContext2.getInstance().getSearchConnection().openDatabase(name, false);
                this.setCursor(Cursor.getDefaultCursor());
                this.accepted = true;
                this.dispose();
            }
            if (actionEvent.getSource() != this.cancelButton) {
                return;
            }
            this.dispose();
        }
        catch (Exception thrown) {
            this.setCursor(Cursor.getDefaultCursor());
            ErrorLog.log(thrown);
        }
    }
    
    // Decodes the string table
    static {
        final String[] decoded = new String[7];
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
