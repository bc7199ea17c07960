/*
 * Smooths the spectrum of every record in an AudioTrackList and offers its two settings through a
 * lazily built slider panel. Slider changes are saved to Preferences and announced to listeners.
 * compute reads the same preference keys back, turns the length into a width in bins using each
 * spectrum's resolution, runs Smoother over a buffer reused across records, and writes the result
 * back into each spectrum. The chart exposes a single series whose input is the list last passed
 * to compute.
 */
import javax.swing.JComponent;

public class SpectrumChart extends BasePanel implements Configurable 
{
	//---------------------------------------------------------------------
	protected Smoother smoother = new Smoother();
	
	//---------------------------------------------------------------------
	protected AudioTrackList data = null;
	
	//---------------------------------------------------------------------
	protected float[] buffer= null;


	//---------------------------------------------------------------------
	protected AngleSlider primarySlider;
	/**
	 * Edits preference strings[8] over 0 to 100, while primarySlider edits strings[6] over 12 to
	 * 2000.
	 */
	protected AngleSlider secondarySlider;
	/**
	 * Stays null until buildPanel runs; saveSettings treats null as a sign that no sliders exist
	 * yet.
	 */
	protected BoxPanel panel;
	
	
    //-----------------------------------------------------------------------
	public SpectrumChart()
	{
		try
		{
			caption = strings[1];
			description = strings[2];
			category = strings[0];
			hasSettings = true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	//---------------------------------------------------------------------
	
	@Override public String getTitle() 
	{
		return strings[11];
	}	
	
	//--------------------------------------------------------------------------
	public void onChanged(Object who) 
	{
		try
		{	
			saveSettings();
			// Settings are saved before listeners are notified, so a compute they trigger reads
			// the new values from Preferences.
			notifyListeners(this, strings[3]);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
    //---------------------------------------------------------------------- 
	@Override
	public void saveSettings() 
	{
		try
		{
			// Without a panel there are no sliders to read, so nothing is saved.
			if (panel == null) return;
			
			Preferences.put(strings[8], secondarySlider.getValue());
			Preferences.put(strings[6], primarySlider.getValue());
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	
	}
	//---------------------------------------------------------------------
	@Override
	public boolean isConfigurable()
	{
		return true;
	}
	
	//---------------------------------------------------------------------
	@Override
	public JComponent buildPanel() throws Exception 
	{
		try
		{
		
		// The panel is built once and returned again on later calls.
		if (panel == null)
		{
			panel = new BoxPanel(Orientation.Vertical, 0, null);
		
			
			double defaultValue = Preferences.getDouble(strings[6], 200.0);
			
			primarySlider = new AngleSlider(this, null, strings[9], 0, defaultValue, 12.0, 2000.0);
	    		primarySlider.setShowValue(false);
	    		
	    		LayoutUtil.configure(primarySlider, -1, null, true);
	    		
	    		
	    		double defaultValue2 = Preferences.getDouble(strings[8], 10.0);
			
	    		
			secondarySlider = new AngleSlider(this, null, strings[10], 0, defaultValue2, 0.0, 100.0);
    			secondarySlider.setShowValue(false);
	    		
	    		LayoutUtil.configure(secondarySlider, -1, null, true);
			
			panel.addItem(primarySlider, 0);
			panel.addItem(secondarySlider, 0);
			
			panel.setGap(10);
		}
		
		return panel;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}
	
	//---------------------------------------------------------------------  
	protected void compute(AudioTrackList newData) throws Exception 
	{
		try
		{
			// Stored before validation, so hasData reports true even when this run is marked
			// invalid.
			data = newData;
			
			double length = Preferences.getDouble(strings[6], 200.0);
			
			// A stored value of 10 gives 0.1.
			double powerF = 0.01 * (float)(Preferences.getDouble(strings[8], 1.0));
			
			
			// Lengths with magnitude below 4 mark the chart invalid before any spectrum is
			// changed.
			if (Math.abs(length) < 4)
			{
				valid = false;
				errorMessage = strings[7];
			
				return;
			}
				
			for(int records = 0; records < newData.getCount(); records++)
			{
				Record part = newData.getRecord(records);
				
				if (part.hasSpectrum())
				{	
					Spectrum spectrum = part.getSpectrum();
					
					boolean resizeBuffer = true;
					
					try
					{
					
						// One buffer is shared by all records and calls and is reallocated only
						// when a spectrum's length differs.
						if (buffer == null)
							buffer = new float[spectrum.getLength()];
				
						try
						{
							resizeBuffer = (buffer.length != spectrum.getLength());
				
							if (resizeBuffer)
								buffer = new float[spectrum.getLength()];
						}
						catch(Exception e)
						{
							throw e;
						}
				

					
					spectrum.getValues(buffer);
					
				// smoothing width in spectrum bins
				int width = (int)(length / spectrum.getResolution());

					// Example: length 200 at resolution 2.5 gives a width of 80 bins; the cast
					// truncates, so length 200 at resolution 3 gives 66.
					smoother.smooth(buffer, powerF, width);
					
					// Writes the smoothed values into the record's own spectrum, changing the
					// input list in place.
					spectrum.setValues(buffer, buffer.length);
					}
					catch(Exception e)
					{
						throw e;
					}
				}
				
			// The stop flag is checked after each record; records already processed stay smoothed.
			if (AppFlags.stopFlag != 0)
				return;

				
			}
			
	
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		
			// Errors are logged and mark the chart invalid, with the exception text as its
			// message.
			valid = false;
			errorMessage = e.getMessage();
		
		}
	}
		
	  //---------------------------------------------------------------------
    public int getSeriesCount() 
    {
        return 1;
    }

    //---------------------------------------------------------------------
	public boolean hasData(int series) throws Exception 
	{
		try
		{
			if (series != 0)
				return false;
		
			// True once compute has stored a list, whether or not that run was valid.
			return (data != null);
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	 //---------------------------------------------------------------------
    public String getLabel(int series) throws Exception 
    {
		try
		{
			if (series == 0)
				return strings[5];
		
			// Any series other than 0 gets strings[4].
			return strings[4];
		}
		catch(Exception e)
		{
			throw e;
		}
	}
    
    //---------------------------------------------------------------------
    @Override
    public AudioTrackList getInput(int series) throws Exception 
    {
		try
		{
       			// Series 0 returns the list last given to compute; other series return null.
       			if (series == 0)
                	return data;
	
       			return null;
        	}
		catch(Exception e)
		{
			throw e;
		}
    }	
    	
	//---------------------------------------------------------------------
	// string table, each entry XOR-decoded with a five-value key
	private static final String[] strings;
	
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		
		strings = new String[encoded.length];
		
		for (int n = 0; n < encoded.length; n++)
			strings[n] = decodeString(encoded[n]);
	}
	
	/**
	 * Uses the same cycling XOR scheme as above, with a different five-value key.
	 */
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			
			switch (i % 5)
			{
				case 0: key = 68; break;
				case 1: key = 95; break;
				case 2: key = 103; break;
				case 3: key = 68; break;
				default: key = 28; break;
			}
			
			chars[i] = (char)(chars[i] ^ key);
		}
		
		return new String(chars).intern();
	}
    	
    
}
