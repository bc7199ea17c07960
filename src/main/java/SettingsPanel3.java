/*
 * Provides a configurable analysis step that scores each signal-bearing track in an
 * AudioTrackList, flags tracks whose score passes a threshold, and then merges those flags with a
 * second pass from TrackProcessor into an existing boolean column. Settings live in Preferences
 * under keys from the strings table: buildPanel creates Swing widgets seeded from them, and save
 * writes the widget values back. The setters and compute read or write those same keys, so the
 * panel only passes values along and never feeds them to compute directly. compute records the
 * list it processed, and the OutputSource methods expose it as output 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class SettingsPanel3 extends AnalysisStep implements OutputSource, ActionListener
{
    /**
     * Produces the raw per-track measure in compute; it is reused for every track, so one instance
     * serves the whole loop.
     */
    protected SignalAnalyzer sampler = new SignalAnalyzer();
    /**
     * Set at the start of compute and read by isAvailable and getInput; it stays null until
     * compute has been called once.
     */
    protected AudioTrackList dataset = null;
    /**
     * Sample buffer shared across tracks and calls; it is reallocated only when a signal's length
     * differs, so consecutive equal-length signals reuse one array.
     */
    protected float[] values = null;
    protected BoxPanel panel;
    protected ValueSlider sliderField;
    protected JCheckBox enableBox;
    protected JTextField valueField;
    protected JCheckBox secondEnableBox;
    protected JTextField secondValueField;
    /**
     * Runs the second flagging pass after the scoring loop, using the second checkbox and value
     * from Preferences.
     */
    protected TrackProcessor processor = new TrackProcessor();
    /**
     * Read once at the top of compute; when true, both the scoring loop and the merge loop stop
     * after their first record.
     */
    public static boolean busy;

    /**
     * Only sets the identity fields; widgets are built later by buildPanel. Any failure is logged
     * and the step is left partly initialized.
     */
    public SettingsPanel3()
    {
        try
        {
            // The strings table is filled by the static initializer, which runs before any
            // constructor.
            id = strings[22];
            name = strings[21];
            description = strings[20];
            configurable = true;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public String getTitle()
    {
        return strings[12];
    }

    /**
     * Copies every widget value into Preferences, so it needs buildPanel to have run first
     * (saveSettings checks this). With fireEvent true it also calls notifyChanged after the last
     * value is stored; with false it only persists. Any exception, including from parsing, is
     * logged and the remaining puts are skipped.
     */
    protected void save(boolean fireEvent)
    {
        try
        {
            // Key strings[0] is the same key buildPanel and compute read for the slider, so the
            // three must stay in step if it changes.
            Preferences.put(strings[0], sliderField.getCurrentValue());
            // The text is read via FieldParser.parseClamped with 10.0 and bounds 0.01 to 100.0,
            // while buildPanel and compute use 20.0 when the preference is absent.
            double fieldValue = FieldParser.parseClamped(valueField, 10.0, 0.01, 100.0);
            Preferences.put(strings[10], fieldValue);
            Preferences.put(strings[9], enableBox.isSelected());
            Preferences.put(strings[7], secondEnableBox.isSelected());
            // Bounds here are 10.0 to 3000.0 with 10.0… passed as 100.0, whereas buildPanel and
            // compute fall back to 150.0 when nothing is stored.
            double secondValue = FieldParser.parseClamped(secondValueField, 100.0, 10.0, 3000.0);
            try
            {
                Preferences.put(strings[11], secondValue);
                if (fireEvent)
                {
                    // Fired only after the second value is stored, so listeners see a complete set
                    // of preferences.
                    notifyChanged(this, strings[17]);
                }
            }
            catch (Exception e)
            {
                throw e;
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Both checkboxes and the second text field register this listener, so each click or Enter
     * press saves and notifies.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            save(true);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Callback target for the slider and text fields that were given this object at construction;
     * it saves and notifies just like a button action.
     */
    public void onChanged(Object obj)
    {
        try
        {
            save(true);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Persists without firing a change event, for when the host stores settings rather than
     * reacting to an edit.
     */
    @Override
    public void saveSettings()
    {
        try
        {
            // Widgets exist only after buildPanel, so save would hit null fields here; returning
            // early leaves Preferences unchanged.
            if (panel == null)
            {
                return;
            }
            save(false);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public boolean isConfigurable()
    {
        return true;
    }

    /**
     * Builds the widgets once and returns the cached panel on later calls, so widget state
     * survives repeated requests. A failure is logged and rethrown to the caller, leaving panel
     * possibly half-filled but non-null.
     */
    @Override
    public JComponent buildPanel() throws Exception
    {
        try
        {
            if (panel == null)
            {
                panel = new BoxPanel(Orientation.Vertical, 0, null);
                // Defaults to 100.0 when nothing is stored; the slider accepts 12.0 to 2000.0, so
                // a stored value outside that range meets ValueSlider's own handling.
                double sliderValue = Preferences.get(strings[0], 100.0);
                // Passing this makes onChanged the slider's change callback.
                sliderField = new ValueSlider(this, null, strings[2], 0, sliderValue, 12.0, 2000.0);
                sliderField.setLogScale(false);
                LayoutUtil.configure(sliderField, -1, null, true);
                panel.addRow(sliderField, 0);
                BoxPanel firstGroup = panel.addGroup(0, strings[8], 0);
                boolean firstEnabled = Preferences.get(strings[9], true);
                enableBox = new JCheckBox(strings[6]);
                enableBox.setSelected(firstEnabled);
                // Each toggle triggers actionPerformed, which saves all fields at once rather than
                // just this box.
                enableBox.addActionListener(this);
                firstGroup.addRow(enableBox, 0);
                double fieldValue = Preferences.get(strings[10], 20.0);
                // The text field gets this as its listener via addTextField, so edits reach
                // onChanged or actionPerformed.
                valueField = firstGroup.addTextField(strings[4], Double.toString(fieldValue), this);
                BoxPanel secondGroup = panel.addGroup(0, strings[1], 0);
                boolean secondEnabled = Preferences.get(strings[7], true);
                secondEnableBox = new JCheckBox(strings[3]);
                secondEnableBox.setSelected(secondEnabled);
                secondEnableBox.addActionListener(this);
                secondGroup.addRow(secondEnableBox, 0);
                double secondValue = Preferences.get(strings[11], 150.0);
                secondValueField = secondGroup.addTextField(strings[5], Double.toString(secondValue), this);
                // The second text field also gets this as a direct action listener, in addition to
                // the one passed to addTextField.
                secondValueField.addActionListener(this);
                panel.addSpacing(10);
            }
            return panel;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Writes the preference only; a panel that is already built keeps showing its old slider
     * value, and its next save writes that value back over this one.
     */
    public void setSliderValue(double value)
    {
        try
        {
            Preferences.put(strings[0], value);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Stores the threshold compute compares scores against; like the other setters it bypasses the
     * widgets and the clamping done in save.
     */
    public void setValueField(double value)
    {
        try
        {
            Preferences.put(strings[10], value);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Controls whether compute sets track.flagged from the score; the preference is read fresh on
     * each compute.
     */
    public void setEnableBox(boolean selected)
    {
        try
        {
            Preferences.put(strings[9], selected);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Controls whether TrackProcessor's marked flags are merged in compute's final pass.
     */
    public void setSecondEnableBox(boolean selected)
    {
        try
        {
            Preferences.put(strings[7], selected);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Reads settings from Preferences rather than widgets, so it works without buildPanel. It adds
     * a Double score column, scores each track with a signal, runs the second processor, then ORs
     * both kinds of flags into an existing flag column if one is present. Failures set success to
     * false and copy the exception message into errorMessage instead of propagating.
     */
    protected void compute(AudioTrackList tracks) throws Exception
    {
        // Captured once so a change to busy during the run does not alter how far the loops go.
        boolean stop = busy;
        try
        {
            dataset = tracks;
            double sliderValue = Preferences.get(strings[0], 100.0);
            double threshold = Preferences.get(strings[10], 20.0);
            boolean firstEnabled = Preferences.get(strings[9], true);
            // A slider value with magnitude below 4.0 is rejected before any column is added; for
            // example 3.5 fails here while 12.0 proceeds.
            if (Math.abs(sliderValue) < 4.0)
            {
                success = false;
                errorMessage = strings[14];
                return;
            }
            // The new column index is used for every track's score below; tracks without a signal
            // get no value written.
            int column = tracks.getColumns().addColumn(strings[16], strings[13], ColumnType.Double);
            int i = 0;
            while (i < tracks.size())
            {
                Record track = tracks.get(i);
                if (track.hasSignal())
                {
                    Spectrum signal = track.getSignal();
                    try
                    {
                        // The first signal seen allocates the shared buffer to its length.
                        if (values == null)
                        {
                            values = new float[signal.getLength()];
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                    try
                    {
                        // For example, a 2048-sample signal after a 1024-sample one gets a fresh
                        // array, so read never writes past or leaves stale data beyond the end.
                        if (values.length != signal.getLength())
                        {
                            values = new float[signal.getLength()];
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                    // Fills values from the track's signal; values must already match
                    // signal.getLength().
                    signal.read(values);
                    // Converts the slider value into a sample count by dividing by the signal's
                    // interval and truncating; with 100.0 and an interval of 0.5 the step is 200,
                    // and with 100.0 and 30.0 it is 3.
                    int step = (int) (sliderValue / signal.getInterval());
                    // Scales the analyzer's result to a percentage-like score, so 0.25 becomes
                    // 25.0.
                    float score = 100.0F * sampler.analyze(values, step);
                    try
                    {
                        track.getAttributes().setDouble(column, score);
                        // Cleared before testing so a track flagged by an earlier run is reset
                        // when it no longer qualifies or the check is off.
                        track.flagged = false;
                        if (firstEnabled && score > threshold)
                        {
                            track.flagged = true;
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                }
                i++;
                // When stop is false the loop continues to the next record; otherwise the shared
                // toggle flips and the loop ends after this record.
                if (!stop)
                {
                    continue;
                }
                try
                {
                    // Flips a process-wide flag held by AppContext2, visible to any other code
                    // reading it.
                    AppContext2.toggleState = !AppContext2.toggleState;
                }
                catch (Exception e)
                {
                    throw e;
                }
                break;
            }
            // The second pass settings are read only after scoring, so they apply to the whole
            // list at once.
            double secondValue = Preferences.get(strings[11], 150.0);
            boolean secondEnabled = Preferences.get(strings[7], true);
            // Expected to set track.marked on records, which the merge loop below reads when the
            // second check is on.
            processor.process(tracks, secondEnabled, secondValue);
            // Without the flag column there is nothing to merge into, and the step ends after
            // scoring and processing.
            if (!tracks.getColumns().hasColumn(strings[16], strings[15]))
            {
                return;
            }
            int flagColumn = tracks.getColumns().indexOf(strings[16], strings[15]);
            int j = 0;
            // Loops until j reaches the list size, or after one record when stop is true, since
            // the do-while tests !stop.
            do
            {
                if (j >= tracks.size())
                {
                    return;
                }
                Record track = tracks.get(j);
                // Starting from the stored value keeps flags set elsewhere; the two checks can
                // only turn a false to true, never clear it.
                boolean flag = track.getAttributes().getBoolean(flagColumn);
                if (firstEnabled)
                {
                    try
                    {
                        flag = flag || track.flagged;
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                }
                if (secondEnabled)
                {
                    try
                    {
                        flag = flag || track.marked;
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                }
                // For example, a stored false with flagged true and the first check on becomes
                // true, while with both checks off the stored value is written back unchanged.
                track.getAttributes().setBoolean(flagColumn, flag);
                j++;
            }
            while (!stop);
        }
        catch (Exception e)
        {
            // Only the message survives into errorMessage; the full exception goes to ErrorLog.
            ErrorLog.log(e);
            success = false;
            errorMessage = e.getMessage();
        }
    }

    public int getVersion()
    {
        return 1;
    }

    /**
     * Output 0 exists once compute has stored its input list; any other index reports unavailable.
     */
    public boolean isAvailable(int i) throws Exception
    {
        try
        {
            if (i != 0)
            {
                return false;
            }
            try
            {
                return dataset != null;
            }
            catch (Exception e)
            {
                throw e;
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Index 0 gets its own label; every other index shares one fallback label.
     */
    public String getLabel(int i) throws Exception
    {
        try
        {
            if (i == 0)
            {
                return strings[19];
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        return strings[18];
    }

    /**
     * Returns the list handed to the last compute call, so callers see the same object this step
     * wrote columns into.
     */
    @Override
    public AudioTrackList getInput(int i) throws Exception
    {
        try
        {
            if (i == 0)
            {
                return dataset;
            }
            return null;
        }
        catch (Exception e)
        {
            throw e;
        }
    }
    /**
     * Filled by the static initializer below and read by every method in this class through fixed
     * indices.
     */
    private static final String[] strings;

    /**
     * Builds the 23-entry table one entry per pass of the outer loop. Each pass takes the current
     * source text, XORs every character with one of five keys chosen by its position modulo 5,
     * interns the result and stores it in the current slot. The state switch then picks the next
     * slot and state, so slots fill in order from 0 to 22.
     */
    static
    {
        // Holds the results until the last state publishes it into strings.
        String[] decoded = new String[23];
        String[] target = decoded;
        int slot = 0;
        String source = "";
        int nextState = -1;
        outer:
        while (true)
        {
            // Starts at -1, which the switch sends to the default case that fills slot 0 and moves
            // to state 0.
            int state = nextState;
            char[] chars = source.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int mode;
            // A single-character source starts in the transform branch; any other length checks
            // for completion first.
            if (length == 1)
            {
                mode = 0;
            }
            else
            {
                mode = 1;
            }
            while (true)
            {
                if (mode == 0)
                {
                    char[] work = buffer;
                    int at = pos;
                    while (true)
                    {
                        char ch = work[at];
                        int key;
                        // The key cycles every five positions, so positions 0, 5 and 10 all use
                        // the first key.
                        switch (pos % 5)
                        {
                            case 0:
                                key = 16;
                                break;
                            case 1:
                                key = 7;
                                break;
                            case 2:
                                key = 125;
                                break;
                            case 3:
                                key = 77;
                                break;
                            default:
                                key = 91;
                                break;
                        }
                        // Each character is replaced in place in buffer, so the finished string is
                        // built from the same array.
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0)
                        {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    mode = 1;
                    continue;
                }
                // Once every position has been processed the buffer is turned into the next entry;
                // otherwise control goes back to transforming the next character.
                if ((limit = limit) <= pos)
                {
                    String value = new String(buffer).intern();
                    int end = limit;
                    // Each case stores the finished value, then sets slot to one more than the
                    // state and nextState to the state plus one, so state n fills slot n+1.
                    switch (state)
                    {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            source = "";
                            nextState = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            source = "";
                            nextState = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            source = "";
                            nextState = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            source = "";
                            nextState = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            source = "";
                            nextState = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            source = "";
                            nextState = 6;
                            continue outer;
                        case 6:
                            target[slot] = value;
                            target = decoded;
                            slot = 8;
                            source = "";
                            nextState = 7;
                            continue outer;
                        case 7:
                            target[slot] = value;
                            target = decoded;
                            slot = 9;
                            source = "";
                            nextState = 8;
                            continue outer;
                        case 8:
                            target[slot] = value;
                            target = decoded;
                            slot = 10;
                            source = "";
                            nextState = 9;
                            continue outer;
                        case 9:
                            target[slot] = value;
                            target = decoded;
                            slot = 11;
                            source = "";
                            nextState = 10;
                            continue outer;
                        case 10:
                            target[slot] = value;
                            target = decoded;
                            slot = 12;
                            source = "";
                            nextState = 11;
                            continue outer;
                        case 11:
                            target[slot] = value;
                            target = decoded;
                            slot = 13;
                            source = "";
                            nextState = 12;
                            continue outer;
                        case 12:
                            target[slot] = value;
                            target = decoded;
                            slot = 14;
                            source = "";
                            nextState = 13;
                            continue outer;
                        case 13:
                            target[slot] = value;
                            target = decoded;
                            slot = 15;
                            source = "";
                            nextState = 14;
                            continue outer;
                        case 14:
                            target[slot] = value;
                            target = decoded;
                            slot = 16;
                            source = "";
                            nextState = 15;
                            continue outer;
                        case 15:
                            target[slot] = value;
                            target = decoded;
                            slot = 17;
                            source = "";
                            nextState = 16;
                            continue outer;
                        case 16:
                            target[slot] = value;
                            target = decoded;
                            slot = 18;
                            source = "";
                            nextState = 17;
                            continue outer;
                        case 17:
                            target[slot] = value;
                            target = decoded;
                            slot = 19;
                            source = "";
                            nextState = 18;
                            continue outer;
                        case 18:
                            target[slot] = value;
                            target = decoded;
                            slot = 20;
                            source = "";
                            nextState = 19;
                            continue outer;
                        case 19:
                            target[slot] = value;
                            target = decoded;
                            slot = 21;
                            source = "";
                            nextState = 20;
                            continue outer;
                        case 20:
                            target[slot] = value;
                            target = decoded;
                            slot = 22;
                            source = "";
                            nextState = 21;
                            continue outer;
                        // The last state fills slot 22 and only then assigns strings, so the field
                        // is set once with a complete table.
                        case 21:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            source = "";
                            nextState = 0;
                            continue outer;
                    }
                }
                mode = 0;
            }
        }
    }
}
