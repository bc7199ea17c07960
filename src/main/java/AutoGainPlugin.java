/*
 * Scales the spectrum of each audio channel by a gain that follows the local signal level, and
 * exposes the processed channel list as its only output. The depth slider and the resolution field
 * are built lazily by buildPanel, and their values are written to Prefs by saveSettings. compute
 * reads those Prefs values again on every call, so only saved settings affect processing. compute
 * keeps its input list in channels, which hasData and getInput then report for output index 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 *
 * Adaptive gain plugin
 *
 */
public class AutoGainPlugin extends ProcessorPlugin implements OutputSource, ActionListener
{
    /**
     * Output channels
     */
    protected AudioTrackList channels = null;

    /**
     * Spectrum data of the current channel
     */
    protected float[] spectrum = null;

    /**
     * Magnitudes
     */
    protected float[] magnitudes = null;

    /**
     * Slider panel
     */
    protected BoxPanel panel;

    /**
     * Depth slider
     */
    protected SliderControl slider;

    /**
     * Resolution
     */
    protected JTextField field;

    /**
     * Encoded text table
     */
    private static final String[] TEXT;

    /**
     * Fills the text table once at class load, running each encoded entry through decode so every
     * later lookup is a plain array index.
     */
    static
    {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        TEXT = new String[encoded.length];
        for(int n = 0; n < encoded.length; n++)
            TEXT[n] = decode(encoded[n]);
    }

    /**
     * Reverses the XOR encoding of an entry in the text table
     */
    private static String decode(String text)
    {
        // XOR is its own inverse, so applying the same repeating five-key cycle again restores the
        // text; character n uses the key chosen by n % 5.
        char[] chars = text.toCharArray();
        for(int n = 0; n < chars.length; n++)
        {
            int key;
            switch(n % 5)
            {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[n] = (char)(chars[n] ^ key);
        }
        // Interning makes equal decoded entries share one instance.
        return new String(chars).intern();
    }

    /**
     * Default constructor
     */
    public AutoGainPlugin()
    {
        try
        {
            // Inherited identity fields come from fixed slots of the text table; any failure is
            // logged rather than thrown from the constructor.
            name = TEXT[10];
            label = TEXT[9];
            keyPrefix = TEXT[8];

            required = true;
        }
        catch(Exception exception)
        {
            ErrorLog.report(exception);
        }
    }

    /**
     * Returns the plugin name
     */
    @Override
    public String getTitle()
    {
        return TEXT[5];
    }

    /**
     * Change listener implementation
     */
    public void onChanged(Object source)
    {
        try
        {
            saveSettings(true);
        }
        catch(Exception exception)
        {
            ErrorLog.report(exception);
        }
    }

    /**
     * This is for cases when the keyboard return key is pressed
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // Only the resolution field registers this listener, so the check ignores events from
            // other sources.
            if(event.getSource() == field)
            {
                saveSettings(true);
            }
        }
        catch(Exception exception)
        {
            ErrorLog.report(exception);
        }
    }

    /**
     * Saves the plugin settings
     */
    protected void saveSettings(boolean notifyListeners)
    {
        try
        {
            int resolution;

            // The slider and field exist only after buildPanel, so saving before then would
            // dereference null.
            if(panel == null)
                return;
            // The default of 2 matches the resolution default used when reading Prefs.
            resolution = FieldParser.parseInt(field, 2, 1, 20);
            try
            {
                Prefs.putInt(TEXT[4], resolution);
                Prefs.putDouble(TEXT[3], slider.getValue());
                if(notifyListeners)
                    fireChange(this, TEXT[2]);
            }
            catch(Exception exception)
            {
                // Rethrowing hands the failure to the outer handler, so it is logged and not
                // propagated to the caller.
                throw exception;
            }
        }
        catch(Exception exception1)
        {
            ErrorLog.report(exception1);
        }
    }

    /**
     * Saves the settings without notifying listeners
     */
    @Override
    public void saveSettings()
    {
        try
        {
            if(panel == null)
                return;

            // Passes false so saving from the host does not fire a change event back to listeners.
            saveSettings(false);
        }
        catch(Exception exception)
        {
            ErrorLog.report(exception);
        }
    }

    /**
     * Returns true if this plugin is active
     */
    @Override
    public boolean isConfigurable()
    {
        return true;
    }

    /**
     * Creates a panel containing the plugin
     */
    @Override
    public JComponent buildPanel() throws Exception
    {
        double depth;
        int resolution;

        try
        {
            // Builds the controls only on the first call, so later calls return the same panel
            // with its current values.
            if(panel == null)
            {
                FormRow grid;

                panel = new BoxPanel(Orientation.Vertical, 0, null);

                // Restores the last saved depth, defaulting to 50.0.
                depth = Prefs.getDouble(TEXT[3], 50.0);
                slider = new SliderControl(this, null, TEXT[6], 0, depth, 1.0, 500.0);
                slider.setEditable(false);
                LayoutUtil.apply(slider, -1, null, true);

                panel.addControl(slider, 0);

                grid = panel.addGrid(3, 0);

                resolution = Prefs.getInt(TEXT[4], 2);
                field = new JTextField(Integer.toString(resolution));
                // Pressing return in the field triggers actionPerformed, which saves and notifies.
                field.addActionListener(this);
                grid.addField(1, new JLabel(TEXT[7]), field);

                panel.addGap(10);
            }
        }
        catch(Exception exception)
        {
            ErrorLog.report(exception);
            throw exception;
        }

        return panel;
    }

    /**
     * Internal processor
     */
    protected void compute(AudioTrackList output) throws Exception
    {
        int i = 0;
        try
        {
            // Kept so hasData and getInput can hand this list on as the plugin output.
            channels = output;

            // Read on every call so the most recently saved settings apply.
            int resolution = Prefs.getInt(TEXT[4], 2);
            double depth = Prefs.getDouble(TEXT[3], 50.0);
            int step = 0;

            // Scale each channel
            for(step = 0; step < output.getChannelCount(); step++)
            {
                // Channels without spectrum data are passed through unchanged.
                Record channel = output.getChannel(step);
                if(!channel.hasSpectrum())
                    continue;

                // Get the spectrum
                Spectrum stft = channel.getSpectrum();

                // Allocate the buffers if needed
                try
                {
                    // The two buffers are shared across channels and calls, and are reallocated
                    // only when the spectrum size differs.
                    if(spectrum == null)
                    {
                        spectrum = new float[stft.getSize()];
                    }
                }
                finally{}

                try
                {
                    if(spectrum.length != stft.getSize())
                        spectrum = new float[stft.getSize()];
                }
                finally{}

                try
                {
                    if(magnitudes == null)
                    {
                        magnitudes = new float[stft.getSize()];
                    }
                }
                finally{}

                try
                {
                    if(magnitudes.length != stft.getSize())
                        magnitudes = new float[stft.getSize()];
                }
                finally{}


                // Get the data
                stft.getData(spectrum);

                // Window width in bins
                int range = Math.max(2, (int)(depth / stft.getBinWidth()));

                // Get magnitudes, skipping the lowest bins
                for(i = 0; i < range * 2; i++)
                {
                    // Zeroes the magnitudes of the lowest 2*range bins, with range = max(2,
                    // (int)(depth / binWidth)); for example depth 50 and bin width 10 give range
                    // 5, so bins 0 to 9 are zeroed, while a bin width of 100 gives 0, which is
                    // raised to 2.
                    magnitudes[i] = 0.0f;
                }
                for(i = range * 2; i < spectrum.length; i++)
                {
                    magnitudes[i] = Math.abs(spectrum[i]);

                }

                // Running sums
                double avg = 0.0;
                // avg is the sum over the last range bins and power the sum over all bins so far;
                // the 1e-40 start keeps the division defined when every magnitude is zero.
                double power = 1e-40;
                for(i = 0; i < range; i++)
                {
                    avg += magnitudes[i];
                    power += magnitudes[i];
                }

                // Bins below range are never scaled, and because the initial window holds only
                // zeroed magnitudes, bins range to 2*range-1 see avg 0 and get the floor factor
                // 0.2.
                for(i = range; i < spectrum.length; i++)
                {
                    avg -= magnitudes[(i - range)];
                    avg += magnitudes[i];
                    power += magnitudes[i];

                    // Since avg covers a subset of the bins in power, the ratio is at most about
                    // 1; with ratio 0.5 and resolution 2 the factor is 0.25, while ratio 0.3 gives
                    // 0.09, which is raised to 0.2.
                    double f = Math.max(Math.pow(avg / power, resolution), 0.2);
                    spectrum[i] *= (float) f;
                }

                // Write the data back
                stft.setData(spectrum, spectrum.length);

            }
        }
        catch(Exception exception)
        {
            // Errors end processing of the remaining channels and are recorded in succeeded and
            // errorMessage instead of being thrown.
            ErrorLog.report(exception);
            succeeded = false;
            errorMessage = exception.getMessage();
        }
    }

    /**
     * Returns the priority of the plugin
     */
    public int getPriority()
    {
        return 1;
    }

    /**
     * Returns true if this plugin has data for the given index
     */
    public boolean hasData(int outputIndex) throws Exception
    {
        try
        {
            // Only index 0 exists, and it has data once compute has stored a non-null list.
            if(outputIndex != 0)
                return false;

            return channels != null;
        }
        catch(Exception exception)
        {
            throw exception;
        }
    }

    /**
     * Gets the label corresponding to this output
     */
    public String getLabel(int outputIndex) throws Exception
    {
        try
        {
            if(outputIndex == 0)
            {
                return TEXT[1];
            }
        }
        catch(Exception exception)
        {
            throw exception;
        }

        // Any index other than 0 gets the fallback entry of the text table.
        return TEXT[0];
    }

    /**
     * Gets the requested output
     */
    @Override
    public AudioTrackList getInput(int
            outputIndex) throws Exception
    {
        try
        {
            if(outputIndex == 0)
            {
                return channels;
            }
        }
        catch(Exception exception)
        {
            throw exception;
        }

        // Indices other than 0 have no output.
        return null;
    }


};
