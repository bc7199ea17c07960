/*
 * Reads records from the dataset held by the shared AppContext2 in one of several read modes and
 * hands each loaded group out through getBatch. A caller must call start first. It reads the saved
 * mode from Preferences and resets the counters, and in Bin mode it also scans the table for value
 * ranges. Each advance call then refills the shared batch list with the next shot, block of rows,
 * bin or line, until it returns false. The settings panel from buildPanel writes the chosen mode
 * and checkbox back to Preferences through saveSettings, which also runs on every combo box
 * change.
 */
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class Flags3 extends BasePanel implements ItemListener {
    public static int spin;
    /**
     * Text table filled once by the static initializer: index 5 is the preference key for the
     * mode, index 1 the key for the checkbox, and indexes 16 to 18 are looked up as table column
     * names.
     */
    private static final String[] strings;
    protected AudioTrackList result = null;
    protected ReadMode mode = ReadMode.Sequential;
    protected long total;
    protected long processed = 0;
    /**
     * Rows requested per Sequential step, so seqIndex moves by 1000 per call; with 2500 rows the
     * steps start at 0, 1000 and 2000, and the fourth call returns false.
     */
    private final int BATCH_DEFAULT = 1000;
    protected long[] buffer = new long[BATCH_DEFAULT];
    /**
     * One list reused by every advance call and reset at the start of each, so its contents must
     * be used before the next call.
     */
    protected AudioTrackList batch = new AudioTrackList();
    protected boolean active = false;
    /**
     * Extremes are set so that the first scanned value replaces both; cursor then walks from
     * minValue to maxValue, one line per step.
     */
    protected int minValue = Integer.MAX_VALUE;
    protected int maxValue = Integer.MIN_VALUE;
    protected int cursor;
    /**
     * Bin grid bounds; cursorX and cursorY walk the grid row by row.
     */
    protected int minX = Integer.MAX_VALUE;
    protected int maxX = Integer.MIN_VALUE;
    protected int minY = Integer.MAX_VALUE;
    protected int maxY = Integer.MIN_VALUE;
    protected int cursorX;
    protected int cursorY;
    protected AppContext2 context;
    protected DataTable2 table;
    protected int shotIndex = -1;
    protected long seqIndex;
    protected boolean exportEnabled = false;
    /**
     * This range is applied to each batch only while exportEnabled is true.
     */
    protected double scaleMin = 0;
    protected double scaleMax = 100000;
    protected BoxPanel panel = null;
    protected JComboBox<String> modeBox;
    protected JLabel statusLabel;
    protected JCheckBox optionBox;

    /**
     * Fills the inherited display fields; any failure is reported rather than thrown, so
     * construction always completes.
     */
    public Flags3() {
        try {
            label = strings[10];
            key = strings[8];
            tooltip = strings[9];
            showHeader = false;
            allowEdit = true;
            allowDelete = true;
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    @Override
    public String getTitle() {
        return strings[11];
    }

    /**
     * The scale range takes effect on the next advance call.
     */
    public void configureExport(boolean enabled, double minScale, double maxScale) {
        exportEnabled = enabled;
        scaleMax = maxScale;
        scaleMin = minScale;
    }

    /**
     * Only persists the name; the mode field picks it up on the next start call.
     */
    public void setMode(ReadMode mode) {
        try {
            Preferences.putString(strings[5], mode.name());
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    protected boolean initRange() {
        try {
            minValue = Integer.MAX_VALUE;
            maxValue = Integer.MIN_VALUE;
            DataTable2 table = context.getDataset().getTable();
            int valueIdx = table.indexOf(strings[16]);
            for (long i = 0; i < table.size(); i++) {
                int val = table.getValue(i, valueIdx);
                maxValue = Math.max(maxValue, val);
                minValue = Math.min(minValue, val);
            }
            cursor = minValue;
            return minValue <= maxValue;
        } catch (Exception e) {
            ErrorLog.report(e);
            return false;
        }
    }

    /**
     * Same scan over two columns, but only the X range decides the result; an empty table leaves
     * minX above maxX and returns false.
     */
    protected boolean initBinRange() {
        try {
            minX = Integer.MAX_VALUE;
            maxX = Integer.MIN_VALUE;
            minY = Integer.MAX_VALUE;
            maxY = Integer.MIN_VALUE;
            DataTable2 table = context.getDataset().getTable();
            int xIdx = table.indexOf(strings[17]);
            int yIdx = table.indexOf(strings[18]);
            for (long i = 0; i < table.size(); i++) {
                int valueX = table.getValue(i, xIdx);
                int valueY = table.getValue(i, yIdx);

                maxX = Math.max(maxX, valueX);
                minX = Math.min(minX, valueX);
                maxY = Math.max(maxY, valueY);
                minY = Math.min(minY, valueY);
            }

            cursorX = minX;
            cursorY = minY;
            return minX <= maxX;
        } catch (Exception e) {
            ErrorLog.report(e);
            return false;
        }
    }

    @Override
    public boolean start() {
        try {
            context = AppContext2.getInstance();
            // Nothing can be read without an open dataset.
            if (!context.isOpen())
                return false;

            table = context.getDataset().getTable();
            total = table.size();
            processed = 0;

            // A stored name that is not a ReadMode value falls back to Sequential.
            String modeStr = Preferences.getString(strings[5], ReadMode.Sequential.name());
            try {
                mode = ReadMode.valueOf(modeStr);
            } catch (Exception e) {
                mode = ReadMode.Sequential;
                e.printStackTrace();
            }

            if (mode == ReadMode.Bin) {
                // Bin mode walks the grid when the context has one, otherwise it walks single line
                // values.
                return (context.hasBinGrid()) ? initBinRange() : initRange();
            }
            // Receiver reaches default here, so start returns false for it.
            switch (mode) {
                case Shot:
                    shotIndex = 0;
                    return shotIndex < context.getShots().count();
                case Sequential:
                    seqIndex = 0;
                    return seqIndex < total;
                default:
                    return false;
            }
        } catch (Exception e) {
            ErrorLog.report(e);
            return false;
        }
    }

    @Override
    public boolean advance() {
        try {
            // The checkbox preference is re-read on every step and switched on in the context only
            // while loading; it is set back to false afterwards.
            boolean allTraces = Preferences.getBoolean(strings[1], false);
            context.setAllTraces(allTraces);
            // Clears the previous step's records before loading new ones.
            batch.reset(false);

            if (mode == ReadMode.Shot) {
                if (shotIndex >= context.getShots().count())
                    return false;
                // shotIndex is a row position in the shot table; the shot number passed to
                // loadShot is read from that row.
                int shotColumn = context.getShots().findColumn(strings[2]);
                int shotNumber = context.getShots().valueAt(shotIndex, shotColumn);

                context.loadShot(batch, shotNumber, true);
                shotIndex++;
            } else if (mode == ReadMode.Sequential) {
                if (seqIndex >= total)
                    return false;

                context.loadRange(batch, seqIndex, BATCH_DEFAULT, true);
                seqIndex += BATCH_DEFAULT;
            } else if (mode == ReadMode.Bin) {
                if (context.hasBinGrid()) {
                    // Row-major wrap: with X from 1 to 2 and Y from 5 to 6, the calls load (1,5),
                    // (2,5), (1,6), (2,6), and the fifth call sees cursorY at 7 and returns false.
                    if (cursorX > maxX) {
                        cursorX = minX;
                        cursorY++;
                    }
                    if (cursorY > maxY)
                        return false;

                    context.loadBin(batch, cursorX, cursorY, 0, true);
                    cursorX++;
                } else
                {

                    if (cursor > maxValue)
                        return false;

                    context.loadLine(batch, cursor, 0, true);
                    cursor++;
                }
                // Only Bin mode marks its batch.
                batch.mark(0, strings[4], strings[0]);
            } else {
                context.setAllTraces(false);
                return false;
            }

            // end of process
            context.setAllTraces(false);
            // processed counts loaded records, not steps, so progress follows the actual batch
            // sizes.
            processed += batch.size();
            status = String.format(strings[3], processed, total);

            // Scaling runs after the status text is built, on the records just loaded.
            if (exportEnabled)
                batch.scale(strings[4], strings[0], scaleMin, scaleMax);

            return true;
        } catch (Exception e) {
            ErrorLog.report(e);
            return false;
        }
    }

    public long getTotal() {
        return total;
    }

    public long getProcessed() {
        return processed;
    }

    @Override
    public double getProgress() {
        // Percentage of loaded records, e.g. 250 of 1000 gives 25.0; a zero total returns 0
        // instead of dividing by zero.
        if (total > 0)
            return 100.0 * processed / total;
        return 0;
    }

    @Override
    public AudioTrackList getBatch() {
        return batch;
    }

    @Override
    public void saveSettings() {
        try {
            // Does nothing until buildPanel has created the controls.
            if (panel == null)
                return;

            String selectedMode = (String) modeBox.getSelectedItem();
            try {
                Preferences.putString(strings[5], selectedMode);
                Preferences.putBoolean(strings[1], optionBox.isSelected());
                // valueOf throws for an unknown name, and the outer catch reports it.
                mode = ReadMode.valueOf(selectedMode);

                // update status label
                statusLabel.setText(" ");
                if (mode == ReadMode.Receiver) {
                    statusLabel.setText(strings[6]);
                    statusLabel.setForeground(Color.red);
                }
            } catch (Exception e) {
                throw e;
            }

            try {
                if (mode == ReadMode.Bin) {
                    statusLabel.setText(strings[7]);
                    statusLabel.setForeground(Color.red);
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    @Override
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public JComponent buildPanel() throws Exception {
        try {
            // Built once and cached; later calls return the same panel.
            if (panel == null) {
                panel = BoxPanel.create(3, null);

                BoxPanel modePanel = panel.addGroup(3, strings[13], 0);
                modeBox = new JComboBox<>();
                // Selection below uses the enum ordinal as the combo index, which lines up only
                // while these items are added in ReadMode's declaration order.
                modeBox.addItem(ReadMode.Sequential.name());
                modeBox.addItem(ReadMode.Shot.name());
                modeBox.addItem(ReadMode.Receiver.name());
                modeBox.addItem(ReadMode.Bin.name());
                modePanel.addRow(modeBox, 0);

                String selectedMode = Preferences.getString(strings[5], ReadMode.Sequential.name());
                try {
                    modeBox.setSelectedIndex(ReadMode.valueOf(selectedMode).ordinal());
                } catch (Exception e) {
                    modeBox.setSelectedIndex(0);
                }
                // The listener is added after the initial selection, so restoring the saved choice
                // does not trigger saveSettings.
                modeBox.addItemListener(this);

                statusLabel = new JLabel("");
                modePanel.addRow(statusLabel, 10);

                optionBox = new JCheckBox(strings[12]);
                boolean allTraces = Preferences.getBoolean(strings[1], false);
                optionBox.setSelected(allTraces);
                panel.addRow(optionBox, 0);
                panel.addGap(10);

                // update status label
                saveSettings();
            }
            return panel;
        } catch (Exception e) {
            ErrorLog.report(e);
            throw e;
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            // A JComboBox fires for both deselection and selection, so one change runs
            // saveSettings twice.
            saveSettings();
        } catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }

    /**
     * Keeps the given list as the single input exposed at index 0.
     */
    protected void compute(AudioTrackList value) throws Exception {
        try {
            result = value;
        } catch (Exception e) {
            ErrorLog.report(e);
            failed = false;
            errorText = e.getMessage();
        }
    }

    /**
     * One channel: index 0 is the only position that reports a result, a label of its own and an
     * input.
     */
    public int getChannels() {
        return 1;
    }

    public boolean hasResultAt(int index) throws Exception {
        try {
            if (index == 0) {
                return result != null;
            }
        } catch (final Exception e) {
            throw e;
        }
        return false;
    }

    public String getLabel(int index) throws Exception {
        try {
            if (index == 0) {
                return strings[15];
            }
        } catch (final Exception e) {
            throw e;
        }
        // Any index other than 0 gets this shared label.
        return strings[14];
    }

    @Override
    public AudioTrackList getInput(int index) throws Exception {
        try {
            if (index == 0) {
                return result;
            }
        } catch (final Exception e) {
            throw e;
        }
        return null;
    }

    static {
        // All 19 entries are rebuilt by the loop below before strings is assigned.
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        final String[] u = new String[19];
        for (int v = 0; v < u.length; v++) {
            final char[] c = encoded[v].toCharArray();
            for (int n2 = 0; n2 < c.length; n2++) {
                int n3;
                // Each character is XORed with one of five values chosen by its position modulo 5,
                // so the pattern repeats every five characters.
                switch (n2 % 5) {
                    case 0:
                        n3 = 47;
                        break;
                    case 1:
                        n3 = 112;
                        break;
                    case 2:
                        n3 = 5;
                        break;
                    case 3:
                        n3 = 17;
                        break;
                    default:
                        n3 = 50;
                        break;
                }
                c[n2] = (char) (c[n2] ^ n3);
            }
            // Interning makes equal decoded strings share one instance.
            u[v] = new String(c).intern();
        }
        strings = u;
    }
}
