import javax.swing.JComponent;

/**
 * Smooths the spectra of the records in the incoming data
 */
public class ComputeTask extends BasePanel implements Configurable
{
	//working variables
	protected Smoother smoother=new Smoother();
	protected AudioTrackList currentData=null;
	protected float[] buffer=null;
	public static int debugFlag=0;

	/**
	 * Standard constructor
	 */
	public ComputeTask()
	{
		super();
		try
		{
			title = strings[3];
			description = strings[5];
			category = strings[4];

			active = true;
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	/**
	 * Return the name of this component
	 */
	@Override
	public String getTitle() { return strings[2]; }

	/**
	 * Accept input; nothing to do
	 */
	public void setInput(Object input) {}

	/**
	 * Nothing to initialize
	 */
	@Override
	public void saveSettings() {}

	/**
	 * Not editable
	 */
	@Override
	public boolean isConfigurable() { return false; }

	/**
	 * No GUI component
	 */
	@Override
	public JComponent buildPanel() throws Exception { return null; }

	/**
	 * Smooth the spectrum of each record that has data
	 */
	protected void compute(AudioTrackList data) throws Exception
	{
	int flag=debugFlag;
		try
		{
			currentData=data;

			//for each input record
			for (int channel=0;channel<data.getRecordCount();channel++)
			{
				//skip records with missing data
				Record record=data.getRecord(channel);
				if (record.hasData())
				{
					//smooth the spectral estimate
					Spectrum spectrum=record.getSpectrum();
					if (buffer==null)
						buffer=new float[spectrum.getLength()];
					if (buffer.length!=spectrum.getLength())
						buffer=new float[spectrum.getLength()];
					spectrum.getValues(buffer);
					smoother.smooth(buffer);
					spectrum.setValues(buffer,buffer.length);
				}
				if (flag!=0) break;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			succeeded=false;
			errorMessage=ex.getMessage();
		}
	}

	/**
	 * Access the number of results if any
	 */
	public int getChannelCount() { return 1; }

	/**
	 * True when the channel has valid data
	 */
	public boolean hasData(int index) throws Exception
	{ return (index==0 && currentData!=null); }

	/**
	 * Access channel name
	 */
	public String getName(int index) throws Exception
	{ return (index==0?strings[0]:strings[1]); }

	/**
	 * Access the selected channel
	 */
	@Override
	public AudioTrackList getInput(int index) throws Exception
	{ return (index==0?currentData:null); }

	/**
	 * Localizable strings
	 */
	private static final String[] strings;

	static
	{
		String[] encoded={"","","","","",""};
		strings=new String[encoded.length];
		for (int n=0;n<encoded.length;n++)
			strings[n]=decode(encoded[n]);
	}

	/**
	 * Undo the character mask of an encoded string
	 */
	private static String decode(String s)
	{
		char[] chars=s.toCharArray();
		for (int n=0;n<chars.length;n++)
		{
			int key;
			switch (n%5)
			{
				case 0: key=53; break;
				case 1: key=113; break;
				case 2: key=5; break;
				case 3: key=109; break;
				default: key=68; break;
			}
			chars[n]=(char)(chars[n]^key);
		}
		return new String(chars).intern();
	}
}

//end of ComputeTask.java
