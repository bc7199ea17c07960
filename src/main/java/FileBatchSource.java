import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Batch file source
 **/
public class FileBatchSource extends BasePanel implements Configurable, ActionListener, ItemListener {
    protected int lastIndex = -999999;
    protected int lastCount = -999999;
    protected AudioTrackList currentBuffer = null;
    protected float[] scratch = null;
    protected JTextField leftField;
    protected JComboBox<String> leftTypeBox;
    protected JCheckBox leftCheck;
    protected JTextField rightField;
    protected JComboBox<String> rightTypeBox;
    protected JCheckBox rightCheck;
    protected ArrayList<String> fileNames;
    protected ArrayList<DataSource> chunks = new ArrayList<DataSource>();
    protected long totalSize = 0;
    protected FieldSchema schema = new FieldSchema();
    protected int offset = 0;
    protected int chunkIndex = 0;
    protected long rowsRead = 0;
    protected int[] indexTable = new int[1000];
    protected AudioTrackList outputBuffer = new AudioTrackList();
    public boolean enabled = true;
    private static final String[] strings;

    static {
        final String[] decoded = new String[16];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        decoded[10] = decode("");
        decoded[11] = decode("");
        decoded[12] = decode("");
        decoded[13] = decode("");
        decoded[14] = decode("");
        decoded[15] = decode("");
        strings = decoded;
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
                    key = 59;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }


    public FileBatchSource() {
        try {
            this.caption = strings[0];
            this.category = strings[2];
            this.tooltip = strings[1];
            this.showsSettings = true;
            this.enabledByDefault = true;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public String getTitle() {
        return strings[15];
    }

    public void addFile(String fname) {
        try {
            ArrayList<String> fileList = Preferences.getList(strings[11]);
            fileList.add(fname);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void savePreference(String folder) {
        try {
            Preferences.put(strings[3], folder);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public boolean start() {
        final int spin = Flags3.spin;
        try {

            if (Preferences.contains(strings[3])) {
                String fname = Preferences.get(strings[3], "");
                try {
                    if (FileUtil.exists(fname))
                        schema.loadFrom(fname);
                } catch (Exception exx) {
                    throw exx;
                }
            }
            fileNames = Preferences.getList(strings[11]);
            for (String fname : fileNames) {
                DataSource chunk = new DataSource();
                try {
                    chunk.open(fname);
                    try {
                        if (chunk.isValid()) {
                            if (chunk.getRowCount() > 0) {
                                totalSize += chunk.getRowCount();
                                chunks.add(chunk);

                                chunk.setSchema(schema);
                            }
                        }
                    } catch (Exception ez) {
                        throw ez;
                    }
                } catch (Exception ex) {
                    throw ex;
                }
                if (spin != 0) break;
            }
            try {
                chunkIndex = 0;
                offset = 0;
                rowsRead = 0;
                return totalSize > 0;
            } catch (Exception ez) {
                throw ez;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }

    @Override
    public boolean advance() {
        final int spin = Flags3.spin;
        try {
            outputBuffer.reset(false);
            if (totalSize < 1) return false;
            if (chunkIndex >= chunks.size()) return false;
            DataSource chunk = chunks.get(chunkIndex);
            while (offset >= chunk.getRowCount()) {
                chunkIndex++;
                if (chunkIndex >= chunks.size())
                    return false;
                chunk = chunks.get(chunkIndex);
                offset = 0;
                if (spin != 0) break;
            }
            Cache.entries.clear();
            Cache.entries.put(strings[12], chunk.getDescriptor());

            for (int i = 0; i < indexTable.length; i++) {
                indexTable[i] = i + offset;

                if (spin != 0) break;
            }
            chunk.readRows(outputBuffer, indexTable,
                    indexTable.length, true, true);
            rowsRead += outputBuffer.getSize();
            offset += indexTable.length;
            return true;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        return false;
    }

    @Override
    public double getProgress() {
        if (totalSize > 0)
            return (100.0 * rowsRead) / totalSize;
        return 0;
    }

    @Override
    public AudioTrackList getBatch() {
        return outputBuffer;
    }

    public void onTick(Object identifier) {
    }

    @Override
    public void saveSettings() {
        try {
            if (panel == null) return;
            this.onSettingsChanged(false);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    protected BoxPanel panel;

    @Override
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public JComponent buildPanel() throws Exception {
        try {
            if (panel == null) {
                panel = new BoxPanel(Orientation.Vertical, 0, null);
                leftField = new JTextField("");
                leftField.addActionListener(this);
                leftTypeBox = new JComboBox<String>();
                leftTypeBox.addItem(ColumnType.Int.Description);
                leftTypeBox.addItem(ColumnType.Short.Description);
                leftTypeBox.setSelectedIndex(0);
                leftTypeBox.addItemListener(this);
                leftCheck = new JCheckBox(strings[9]);
                leftCheck.setSelected(true);
                leftCheck.setEnabled(false);
                leftCheck.addActionListener(this);
                rightField = new JTextField("");
                rightField.addActionListener(this);
                rightTypeBox = new JComboBox<String>();
                rightTypeBox.addItem(ColumnType.Int.Description);
                rightTypeBox.addItem(ColumnType.Short.Description);
                rightTypeBox.setSelectedIndex(0);
                rightTypeBox.addItemListener(this);
                rightCheck = new JCheckBox(strings[9]);
                rightCheck.setSelected(false);
                rightCheck.setEnabled(true);
                rightCheck.addActionListener(this);
                FormRow modelRow = panel.addFormRow(0, strings[4], 0);
                int myIndex = 0;
                modelRow.setRow(
                        myIndex++, new JLabel(""),
                        new JLabel(strings[10]),
                        new JLabel(strings[7]),
                        new JLabel(strings[8])
                );
                modelRow.setRow(myIndex++, new JLabel(strings[5]), leftCheck, leftField, leftTypeBox);
                modelRow.setRow(myIndex++, new JLabel(strings[6]), rightCheck, rightField, rightTypeBox);
                LayoutUtil.applyLayout(panel, LayoutUtil.PREFERRED_SIZE, null, true);
                panel.setSpacing(10);
            }
            return panel;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    protected void onSettingsChanged(boolean userChanged) {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            this.onSettingsChanged(true);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            this.onSettingsChanged(true);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    protected void compute(AudioTrackList input) throws Exception {
        try {
            this.currentBuffer = input;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            this.valid = false;
            this.errorMessage = ex.getMessage();
        }
    }

    /**
     * Get number of channels this plugin provides.
     *
     * @return Count
     */
    public int getChannelCount() {
        return 1;
    }

    public boolean hasBuffer(int channel) throws Exception {
        try {
            if (channel != 0) return false;
            return this.currentBuffer != null;
        } catch (Exception ez) {
            throw ez;
        }
    }

    public String getLabel(int channel) throws Exception {
        try {
            if (channel == 0) {
                return strings[14];
            }
            return strings[13];
        } catch (Exception ez) {
            throw ez;
        }
    }

    @Override
    public AudioTrackList getInput(int channel) throws Exception {
        try {
            if (channel == 0) {
                return this.currentBuffer;
            }
            return null;
        } catch (Exception ez) {
            throw ez;
        }
    }
}
