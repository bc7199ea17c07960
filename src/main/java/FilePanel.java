import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * File panel class
 **/
public class FilePanel extends BoxPanel implements ActionListener {
    protected JTextField textField;
    protected JButton openButton;
    protected JButton snapshotButton;
    protected boolean promptFirst = false;
    protected ChangeNotifier fileLoader = new ChangeNotifier();

    public ChangeNotifier getFileLoader() {
        return fileLoader;
    }

    public static String snapshotPath;
    public boolean allowDialog = true;
    public boolean editable = true;
    public String defaultPath = "";
    private static final String[] strings;

    static {
        final String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        strings = decoded;
        snapshotPath = decode("");
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public FilePanel(boolean promptFirst, boolean withSnapshot, int orientation, String label, ChangeListener2 listener) {
        super(Orientation.Horizontal, orientation, label);
        try {
            if (listener != null) fileLoader.addListener(listener);

            try {
                this.promptFirst = promptFirst;
                textField = this.addTextField("", null, 10);
                textField.setEditable(false);
                openButton = ButtonFactory.createButton(this, ButtonKind.FileOpen, "", this);
                openButton.setToolTipText(strings[1]);
                if (withSnapshot) {
                    snapshotButton = ButtonFactory.createButton(this, ButtonKind.Snapshot, "", this);
                    snapshotButton.setToolTipText(strings[0]);
                    openButton.setToolTipText(strings[2]);
                }
            } catch (Exception ex) {
                throw ex;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public FilePanel(boolean promptFirst, int size, String prefix, ChangeListener2 listener) {
        super(Orientation.Horizontal, size, prefix);
        try {
            if (listener != null) fileLoader.addListener(listener);

            this.promptFirst = promptFirst;
            textField = this.addTextField("", null, 10);
            textField.setEditable(false);
            openButton = ButtonFactory.createButton(this, ButtonKind.FileOpen, "", this);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void enableEditing() {
        textField.setEditable(true);
    }

    public void showText(String text) {
        try {
            if (text != null) {
                text = FileUtil.toDisplayPath(text);
                textField.setText(text);
                if (!FlowFlags.active) return;
            }
            textField.setText("");
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void setPath(String path) {
        showText(path);
    }

    public String getContent() {
        return textField.getText();
    }

    public String getPath() {
        return getContent();
    }

    public void setSaveMode() {
        enableEditing();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // when set, each open branch continues into the next one
        boolean fallThrough = FlowFlags.active;
        try {
            if (e.getSource() == snapshotButton) {
                fileLoader.notifyListeners(this, snapshotPath);
            } else if (e.getSource() == openButton) {
                if (promptFirst) {
                    String path = FileDialogs.promptForFile("");
                    if (path != null) {
                        this.showText(path);
                        fileLoader.notifyListeners(this, path);
                    }
                    if (!fallThrough) return;
                }
                if (allowDialog) {
                    String path = FileDialogs.openFile();
                    if (path != null) {
                        this.showText(path);
                        fileLoader.notifyListeners(this, path);
                    }
                    if (!fallThrough) return;
                }
                String path = FileDialogs.openFileIn(this.defaultPath);
                if (path != null) {
                    String text = CsvParser.resolvePath(path, this.defaultPath);
                    this.showText(text);
                    fileLoader.notifyListeners(this, text);
                }
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
