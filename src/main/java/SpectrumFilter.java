/*
 * Smooths the spectrum of each record in an AudioTrackList in place, using a Smoother driven by a
 * width, a strength and two flags kept in Preferences. A settings panel, built once on demand,
 * binds two sliders and two check boxes to those preferences; each widget change is saved back and
 * then announced with fireChange. compute reads the preferences, divides the width by each
 * spectrum's bin width to get a bin count and scales the strength to a fraction. It then writes
 * each smoothed spectrum back to its record. A single input port reports the last list given to
 * compute, and labels and keys come from a string table built by the static initializer.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class SpectrumFilter extends BasePanel implements Configurable, ActionListener {
    // work data
    protected Smoother smoother = new Smoother();
    /**
     * Last list given to compute; it is null until then, and hasInput reports that.
     */
    protected AudioTrackList data = null;
    /**
     * Scratch buffer reused across records: allocated for the first spectrum and replaced only
     * when a spectrum of another size arrives.
     */
    protected float[] spectrum = null;

    // gui
    protected BoxPanel panel;
    /**
     * Created by buildPanel and null until it runs, which is why saveSettings checks panel first.
     */
    protected AngleSlider sizeSlider, strengthSlider;
    protected JCheckBox invertCheck, bypassCheck;

    /**
     * Filled once by the static initializer; indices pick the name, category, title, preference
     * keys, widget labels, error text and port labels used below.
     */
    private static final String[] STRINGS;

    // decodes the string table
    static {
        // Each pass of the outer loop XORs the current encoded text char by char with a
        // position-based key, interns it and stores it in slot; the switch advances slot and
        // nextCase, from slot 0 on the first pass (default branch) to slot 13 on case 12.
        String[] table = new String[14];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int nextCase = -1;
        outer: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            // A one-char text starts in the decode state; otherwise the length check runs first
            // and hands control to decoding while pos is below limit.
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
                        // The five keys repeat by position: positions 0, 5 and 10 share one key,
                        // positions 1, 6 and 11 the next, and so on.
                        switch (pos % 5) {
                            case 0:
                                key = 121;
                                break;
                            case 1:
                                key = 30;
                                break;
                            case 2:
                                key = 17;
                                break;
                            case 3:
                                key = 99;
                                break;
                            default:
                                key = 55;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        // limit is nonzero whenever this state is reached, so one char is decoded
                        // per visit.
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos) {
                    String decoded = new String(buffer).intern();
                    switch (currentCase) {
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
                            // Only this branch publishes the table, after all 14 slots are filled.
                            STRINGS = table;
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

    public SpectrumFilter() {
        // Each new instance overwrites the stored preferences with defaults (width 50.0, strength
        // 2.0, both flags off), so settings saved by an earlier instance do not carry over.
        // Failures are logged and construction still completes.
        try {
            name = STRINGS[8];
            description = STRINGS[8];

            category = STRINGS[7];
            stateful = true;

            Preferences.setDouble(STRINGS[1], 50.0);
            Preferences.setDouble(STRINGS[2], 2.0);
            Preferences.setBoolean(STRINGS[4], false);
            Preferences.setBoolean(STRINGS[3], false);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public String getTitle() {
        return STRINGS[6];
    }

    /**
     * Values below 20.0 are raised to 20.0, so 5.0 stores 20.0 while 100.0 stores 100.0.
     */
    public void setThreshold(double threshold) {
        try {
            threshold = Math.max(20.0, threshold);

            Preferences.setDouble(STRINGS[1], threshold);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Saving before fireChange means the preferences already hold the widget values when listeners
     * are notified.
     */
    public void onChanged(Object subject) {
        try {
            saveSettings();

            fireChange(this, STRINGS[0]);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Same save-then-notify sequence as onChanged, reached through the check boxes, which register
     * this object as their action listener.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        try {
            saveSettings();

            fireChange(this, STRINGS[0]);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public JComponent buildPanel() throws Exception {
        try {
            if (panel == null) {
                panel = new BoxPanel(Orientation.Vertical, 0, null);

                // Each widget starts from its stored preference, with the same defaults the
                // constructor writes.
                double threshold = Preferences.getDouble(STRINGS[1], 50.0);
                sizeSlider = new AngleSlider(this, null, STRINGS[11],
                    0, threshold, 12.0, 400.0);
                sizeSlider.setDecimal(false);

                LayoutUtil.configure(sizeSlider, -1, null, true);

                double strength = Preferences.getDouble(STRINGS[2], 2.0);
                // STRINGS[2] is passed here and is also the preference key that saveSettings
                // stores this slider's value under.
                strengthSlider = new AngleSlider(this, null, STRINGS[2],
                    0, strength, 1.0, 50.0);

                strengthSlider.setDecimal(true);

                LayoutUtil.configure(strengthSlider, -1, null, true);

                // invertCheck maps to preference STRINGS[4] and bypassCheck to STRINGS[3];
                // saveSettings and compute use the same pairing.
                invertCheck = new JCheckBox(STRINGS[9]);
                invertCheck.addActionListener(this);
                invertCheck.setSelected(Preferences.getBoolean(STRINGS[4], false));
                bypassCheck = new JCheckBox(STRINGS[10]);
                bypassCheck.addActionListener(this);
                bypassCheck.setSelected(Preferences.getBoolean(STRINGS[3], false));

                panel.addItem(sizeSlider, 0);
                panel.addItem(strengthSlider, 0);
                panel.addItem(invertCheck, 0);
                panel.addItem(bypassCheck, 0);

                panel.addGap(10);
            }

            return panel;
        } catch (Exception ex) {
            ErrorLog.log(ex);

            throw ex;
        }
    }

    @Override
    public void saveSettings() {
        try {
            if (panel == null) {
                return;
            }

            Preferences.setDouble(STRINGS[1], sizeSlider.getValue());
            Preferences.setDouble(STRINGS[2], strengthSlider.getValue());
            Preferences.setBoolean(STRINGS[4], invertCheck.isSelected());
            Preferences.setBoolean(STRINGS[3], bypassCheck.isSelected());
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * For each record that has a spectrum, copies it into the scratch buffer, smooths it and
     * writes it back; records without one are left alone. Any exception is logged and marks the
     * node invalid with its message.
     */
    protected void compute(AudioTrackList _data) throws Exception {
        int i = ComputeTask.debugFlag;
        boolean invert, bypass;
        float strength;
        try {
            // save
            data = _data;

            // read settings
            double threshold = Preferences.getDouble(STRINGS[1], 200.0);
            // Strength is stored on the slider's scale and multiplied by 0.01 below, so the
            // default 2.0 becomes 0.02.
            strength = (float) Preferences.getDouble(STRINGS[2], 2.0);
            invert = Preferences.getBoolean(STRINGS[4], false);
            bypass = Preferences.getBoolean(STRINGS[3], false);

            // translate to internal values
            strength *= 0.01f;

            // check
            if (Math.abs(threshold) < 4.0) {
                // Widths under 4.0 in magnitude, such as 3.5 or -2.0, stop the call with the
                // message STRINGS[5] before any record is changed.
                valid = false;
                errorText = STRINGS[5];

                return;
            }

            // process
            for (int index = 0; index < data.size(); index++) {
                Record rd = data.get(index);
                if (rd.hasSpectrum()) {
                    Spectrum s = rd.getSpectrum();

                    try {
                        // The buffer must match the spectrum size before getData fills it; for
                        // example, a 1024-bin spectrum after a 512-bin one gets a fresh array.
                        if (spectrum == null) {
                            spectrum = new float[s.size()];
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    try {
                        if (spectrum.length != s.size()) {
                            spectrum = new float[s.size()];
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    s.getData(spectrum);

                    // Truncating division turns the width into bins: 50.0 over a bin width of 10.0
                    // gives 5, and over 12.0 gives 4 (4.17 truncated).
                    int size = (int) (threshold / s.getBinWidth());

                    try {
                        // invert is passed negated, so the smoother's flag is true while invert is
                        // off; bypass is passed unchanged.
                        smoother.smooth(spectrum, strength, size, !invert, bypass);
                    } catch (Exception e) {
                        throw e;
                    }

                    // Writes the smoothed buffer back into the same Spectrum, so the caller's list
                    // is changed in place; the buffer length equals s.size() here.
                    s.setData(spectrum, spectrum.length);
                }

                // the loop only goes on while the flag is clear
                if (i != 0) {
                    break;
                }
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);

            valid = false;
            errorText = ex.getMessage();
        }
        if (AppContext2.debugToggle) {
            i++;
            ComputeTask.debugFlag = i;
        }
    }

    /**
     * One input port; only index 0 reports data.
     */
    public int getNumPorts() {
        return 1;
    }

    /**
     * True only for port 0 once compute has stored a list, even if that call later failed.
     */
    public boolean hasInput(int index) throws Exception {
        try {
        if (index == 0) {
            return data != null;
        }

        return false;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Port 0 gets label STRINGS[13]; every other index gets STRINGS[12].
     */
    public String getInputName(int index) throws Exception {
        try {
        if (index == 0) {
            return STRINGS[13];
        }
        } catch (Exception e) {
            throw e;
        }

        return STRINGS[12];
    }

    /**
     * Returns the stored list for port 0 and null for any other index.
     */
    @Override
    public AudioTrackList getInput(int index) throws Exception {
        try {
        if (index == 0) {
            return data;
        }

        return null;
        } catch (Exception e) {
            throw e;
        }
    }
}
