/*
 * Swing settings panel with one base value and ROW_COUNT rows of two numbers each, kept in
 * Preferences and fed into a ChartModel. buildPanel creates the fields once from the stored values
 * and saves them straight back. Pressing Enter in any field stores every field and calls
 * postEvent, while saveSettings stores without it. compute stores the fields, reads the values
 * back, loads them into the chart as bands and runs the chart over the given track list. That list
 * becomes input 0 and makes output 0 available.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParametersPanel extends BasePanel implements ActionListener
{
    protected AudioTrackList host = null;
    protected BoxPanel panel = null;
    /**
     * One field per row, indexed 0 to ROW_COUNT - 1. These lists are created in buildPanel and are
     * null until then.
     */
    protected ArrayList<JTextField> lowFields;
    protected ArrayList<JTextField> highFields;
    protected JTextField baseField;
    protected static final  int ROW_COUNT = 10;
    protected ChartModel chart = new ChartModel();
    private static final String[] stringTable;
    static {
        // Table of loaded strings, each unscrambled with a five-value rolling XOR key
        String[] table = new String[12];
        // The first pass (op = -1) stores at index 0, and each later pass with op = n stores at n
        // + 1. Indexes 0 to 11 are filled, and the pass with op = 10 ends the loop.
        int destOffset = 0;
        String source = "";
        int state = -1;
        while (true) {
            int op = state;
            char[] buf = source.toCharArray();
            int length = buf.length;
            int pos = 0;
            while (pos < length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 92;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 108;
                        break;
                    case 3:
                        key = 66;
                        break;
                    default:
                        key = 49;
                        break;
                }
                buf[pos] = (char) (buf[pos] ^ key);
                pos++;
            }

            // Intern and store string
            table[destOffset] = new String(buf).intern();
            if (op == 10) {
                break;
            }
            destOffset = op + 2;
            source = "";
            state = op + 1;
        }
        stringTable = table;
    }
    public ParametersPanel()
    {
        try {
            this.m_title = stringTable[7];
            this.m_menuName = stringTable[6];
            this.m_type = stringTable[8];
            this.m_scroller = true;
            this.m_closeable = false;
            this.m_iconifiable = false;
        }
        catch (Exception e) { ErrorLog.report(e); }
    }

    @Override
    public String getDescription() {
        return stringTable[9];
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        // The action of any single field stores every field, not just the one that fired.
        try { storeFields(true); }
        catch (Exception e) { ErrorLog.report(e); }
    }

    @Override
    public void saveSettings()
    {
        try {
            storeFields(false);
        } catch (Exception e) { ErrorLog.report(e); }
    }

    public void storeFields(boolean makeActive)
    {
        boolean debug1 = Debug.active;
        try {
            double low;
            double prev;
            // Until buildPanel has run there are no fields to read, so nothing is stored and later
            // reads see whatever Preferences already holds.
            if (panel == null) { return; }
            // Store the base value
            Preferences.putDouble(stringTable[0], FieldParser.readDouble(baseField, 3000.0,
                        1000.0, 6000.0));
            // each lower bound is limited relative to the previous row's lower bound
            prev = 500.0;
            // For example, prev starts at 500, so row 0 is read with 600, 510 and 5500. If row 0
            // yields 5000, row 1 is read with 5100, 5010 and 10000.
            for (int k=0; k<ROW_COUNT; ++k)
            {
                low = FieldParser.readDouble(lowFields.get(k), prev + 100.0, prev + 10.0, prev + 5000.0);
                double high = FieldParser.readDouble(highFields.get(k), 400.0, 10.0, 5000.0);
                Preferences.putDouble("" + Integer.toString(k), low);
                Preferences.putDouble("" + Integer.toString(k), high);
                prev = low;
                if (debug1) { break; }
            }
            // Only actionPerformed passes true. saveSettings and compute pass false, so they store
            // without calling postEvent.
            if (!makeActive) { return; }

            postEvent(this, stringTable[1]);
        }
        catch (Exception e) { ErrorLog.report(e); }
    }

    @Override
    public boolean isConfigurable() { return true; }

    @Override
    public JComponent buildPanel() throws Exception {
        boolean debug2 = Debug.active;
        try {
            // Built once; later calls return the same panel without rereading Preferences.
            if (panel == null)
            {
                panel = BoxPanel.create(3, null);

                double base = Preferences.getDouble(stringTable[0], 3000.0);
                baseField = new JTextField(Double.toString(base));
                baseField.addActionListener(this);
                panel.addField(new JLabel(stringTable[5]), 0, baseField, 10);

                lowFields = new ArrayList<JTextField>();
                highFields = new ArrayList<JTextField>();

                for (int k=0; k<ROW_COUNT; ++k) {
                    // The first value's default rises by 500 per row, so row 0 defaults to 5000
                    // and row 3 to 6500. The second value defaults to 1000.
                    double low = Preferences.getDouble("" + Integer.toString(k), 5000.0 + 500.0 * k);
                    double high = Preferences.getDouble( "" + Integer.toString(k), 1000.0);
                    lowFields.add(new JTextField(Double.toString(low)));
                    highFields.add(new JTextField(Double.toString(high)));
                    
                    if (debug2) { break; }
                }

                FormRow row = panel.addGrid(0, null, 0);
                // Grid row 0 is the header with an empty first cell, so data row k goes into grid
                // row k + 1 and is labelled with k + 1.
                int r = 0;
                row.setCells(r++, new JLabel(""),
                           new JLabel(stringTable[2]),
                           new JLabel(stringTable[3]));
                for (int k=0; k<ROW_COUNT; ++k) {
                    lowFields.get(k).addActionListener(this);
                    highFields.get(k).addActionListener(this);
                    row.setCells(r++, new JLabel(stringTable[4] + Integer.toString(k+1)),
                           lowFields.get(k),
                           highFields.get(k));
                    if (debug2) { break; }
                }
                panel.finish(ROW_COUNT);
                LayoutUtil.install(panel, -2, null, true);
                // Writes the values just displayed back to Preferences, so stored settings exist
                // as soon as the panel is built.
                saveSettings();
            }
            return panel;
        }
        catch (Exception e) { ErrorLog.report(e); throw e; }
    }

    protected void compute(AudioTrackList source) throws Exception
    {
        boolean debug3 = Debug.active;
        try {
            host = source;
            // An empty track list is still recorded as host, so hasOutput(0) reports true even
            // though no chart is computed.
            if (source.getCount() < 1) { return; }
            storeFields(false);
            double base = Preferences.getDouble(stringTable[0], 3000.0);
            double scale = 4.0;
            // Rounds base / scale to the nearest integer. The default base of 3000 gives 0.5 + 750
            // = 750.5, which truncates to 750.
            int steps = (int)(0.5 + base / scale);

            chart.setBandCount(ROW_COUNT);
            double low,high;
            for (int k=0; k<ROW_COUNT; ++k)
            {
                low = Preferences.getDouble("" + Integer.toString(k),
                                                 5000.0 + 500.0 * k);
                high = Preferences.getDouble("" + Integer.toString(k), 1000.0);
                // The second value of each row is passed before the first.
                chart.setBand(k, high, low);
                if (debug3) { break; }
            }
            chart.prepare();
            chart.compute(source, source.getCount(), 100000.0, 0.0F, (float) scale, steps);
        }
        catch (Exception e) {
            // Failures are not rethrown. Instead the panel is marked invalid and keeps the
            // exception's message.
            ErrorLog.report(e);
            m_valid = false;
            m_errorMessage = e.getMessage();
        }
    }


    public int getKind() {
        return 1;
    }

    public boolean hasOutput(int index) throws Exception
    { try { switch (index) {
        // True once compute has stored a track list as host.
        case 0: return (this.host != null);
        default: return false;
    } } catch (Exception e) { throw e; } }

    public String getOutputName(int index) throws Exception
    { try { switch (index) {
        case 0: return stringTable[10];
        default: return stringTable[11];
    } } catch (Exception e) { throw e; } }

    @Override
    public AudioTrackList getInput(int index) throws Exception
    { try { switch (index) {
        case 0: return this.host;
        default: return null;
    } } catch (Exception e) { throw e; } }

}
