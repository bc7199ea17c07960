/*
 * Provides a settings panel for an audio analysis step and, when run, averages each track's
 * spectrum with those of nearby tracks in the same group. buildPanel creates three tabs once,
 * seeded from stored preferences. Every control it creates reports to this object, so any edit
 * runs applyValues, which checks the text fields and writes all settings back to the preference
 * store. compute reads those same preference keys rather than the controls, groups and sorts the
 * tracks, and in each group of five or more runs analyzeTracks before smoothTracks. That order
 * matters because smoothing reads the curves and active flags that analysis leaves in the channels
 * list, which is indexed in parallel with the track list and is only grown here.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Acts as its own listener for each control it creates, so a checkbox toggle, Enter in a text
 * field or a combo change re-saves every setting at once and sends a change notice.
 */
public class AnalysisPanel extends BasePanel implements Configurable, ActionListener, ItemListener
{
	/**
	 * Used only when whitening is on, where it is prepared with the group being analyzed.
	 */
	SpectrumHelper analyzer = new SpectrumHelper();
	/**
	 * Supplies the roughness measure that drives the normalizing gain in analyzeTracks.
	 */
	protected Smoother smoother = new Smoother();
	/**
	 * One entry per track position in the group being processed. Entries are reused between groups
	 * and reset at the start of analyzeTracks.
	 */
	protected ArrayList<ChannelState> channels = new ArrayList<ChannelState>();
	/**
	 * The track list from the last compute call, returned as the single input.
	 */
	protected AudioTrackList audio = null;
	protected float[] buffer = null;
	protected JTabbedPane tabs;
	protected JTextField spectrumRangeField;
	protected JTextField lagRangeField;
	protected JCheckBox alignBox;
	protected JComboBox<String> sizeCombo;
	protected JCheckBox normalizeBox;
	protected JTextField windowField;
	protected JTextField floorField;
	protected JCheckBox whitenBox;
	/**
	 * Spacing between profile samples. For example, a spectrumRange of 300 gives 1 + 2 * 75 = 151
	 * bands.
	 */
	protected float binWidth = 4;
	/**
	 * Overwritten from preferences at the start of compute, so the value 200 here only applies
	 * before the first run.
	 */
	protected float spectrumRange = 200;
	protected float lagRange = 60;
	protected boolean alignLags = false;
	/**
	 * Shared working copy of the spectrum being analyzed. It grows when a longer spectrum arrives
	 * and is reused for later tracks.
	 */
	protected float[] scratch = new float[20];
	/**
	 * Holds 38 entries filled by the static initializer below. The indices serve as preference
	 * keys, control labels and messages.
	 */
	private static final String[] strings;
	static
	{
		// decodes the string table
		String[] table = new String[38];
		// The array that receives each finished string.
		String[] target = table;
		// Index of the slot that the next finished string fills.
		int slot = 0;
		String encoded = "";
		// The starting value of -1 routes the first string to the default case, which fills slot
		// 0.
		int next = -1;
		
		decode:
		while (true)
		{
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] work = chars;
			int decoded;
			
			// A one-character string goes straight to the character step. Any other length first
			// checks whether the work is already done.
			if (length == 1)
				decoded = 0;
			else
				decoded = 1;
			
			while (true)
			{
				if (decoded == 0)
				{
					char[] out = work;
					int index = pos;
					
					while (true)
					{
						char c = out[index];
						int key;
						
						// Each character is XORed with a key picked by its position modulo 5, so
						// the keys repeat every five characters.
						switch (pos % 5)
						{
							case 0: key = 10; break;
							case 1: key = 86; break;
							case 2: key = 1; break;
							case 3: key = 103; break;
							default: key = 23; break;
						}
						
						out[index] = (char)(c ^ key);
						pos++;
						
						if (limit != 0)
							break;
						
						out = work;
						index = limit;
					}
					
					decoded = 1;
					continue;
				}
				
				// Once every character has been processed, the string is interned and stored in
				// the current slot.
				if (limit <= pos)
				{
					String value = new String(work).intern();
					
					// Each case stores the value, then sets the next slot and the next case. This
					// fills slots 0 to 37 in order. Only case 36, which fills slot 37, publishes
					// the table and leaves the loop.
					switch (current)
					{
						case 0:
							target[slot] = value;
							target = table;
							slot = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
							target[slot] = value;
							target = table;
							slot = 3;
							encoded = "";
							next = 2;
							continue decode;
						case 2:
							target[slot] = value;
							target = table;
							slot = 4;
							encoded = "";
							next = 3;
							continue decode;
						case 3:
							target[slot] = value;
							target = table;
							slot = 5;
							encoded = "";
							next = 4;
							continue decode;
						case 4:
							target[slot] = value;
							target = table;
							slot = 6;
							encoded = "";
							next = 5;
							continue decode;
						case 5:
							target[slot] = value;
							target = table;
							slot = 7;
							encoded = "";
							next = 6;
							continue decode;
						case 6:
							target[slot] = value;
							target = table;
							slot = 8;
							encoded = "";
							next = 7;
							continue decode;
						case 7:
							target[slot] = value;
							target = table;
							slot = 9;
							encoded = "";
							next = 8;
							continue decode;
						case 8:
							target[slot] = value;
							target = table;
							slot = 10;
							encoded = "";
							next = 9;
							continue decode;
						case 9:
							target[slot] = value;
							target = table;
							slot = 11;
							encoded = "";
							next = 10;
							continue decode;
						case 10:
							target[slot] = value;
							target = table;
							slot = 12;
							encoded = "";
							next = 11;
							continue decode;
						case 11:
							target[slot] = value;
							target = table;
							slot = 13;
							encoded = "";
							next = 12;
							continue decode;
						case 12:
							target[slot] = value;
							target = table;
							slot = 14;
							encoded = "";
							next = 13;
							continue decode;
						case 13:
							target[slot] = value;
							target = table;
							slot = 15;
							encoded = "";
							next = 14;
							continue decode;
						case 14:
							target[slot] = value;
							target = table;
							slot = 16;
							encoded = "";
							next = 15;
							continue decode;
						case 15:
							target[slot] = value;
							target = table;
							slot = 17;
							encoded = "";
							next = 16;
							continue decode;
						case 16:
							target[slot] = value;
							target = table;
							slot = 18;
							encoded = "";
							next = 17;
							continue decode;
						case 17:
							target[slot] = value;
							target = table;
							slot = 19;
							encoded = "";
							next = 18;
							continue decode;
						case 18:
							target[slot] = value;
							target = table;
							slot = 20;
							encoded = "";
							next = 19;
							continue decode;
						case 19:
							target[slot] = value;
							target = table;
							slot = 21;
							encoded = "";
							next = 20;
							continue decode;
						case 20:
							target[slot] = value;
							target = table;
							slot = 22;
							encoded = "";
							next = 21;
							continue decode;
						case 21:
							target[slot] = value;
							target = table;
							slot = 23;
							encoded = "";
							next = 22;
							continue decode;
						case 22:
							target[slot] = value;
							target = table;
							slot = 24;
							encoded = "";
							next = 23;
							continue decode;
						case 23:
							target[slot] = value;
							target = table;
							slot = 25;
							encoded = "";
							next = 24;
							continue decode;
						case 24:
							target[slot] = value;
							target = table;
							slot = 26;
							encoded = "";
							next = 25;
							continue decode;
						case 25:
							target[slot] = value;
							target = table;
							slot = 27;
							encoded = "";
							next = 26;
							continue decode;
						case 26:
							target[slot] = value;
							target = table;
							slot = 28;
							encoded = "";
							next = 27;
							continue decode;
						case 27:
							target[slot] = value;
							target = table;
							slot = 29;
							encoded = "";
							next = 28;
							continue decode;
						case 28:
							target[slot] = value;
							target = table;
							slot = 30;
							encoded = "";
							next = 29;
							continue decode;
						case 29:
							target[slot] = value;
							target = table;
							slot = 31;
							encoded = "";
							next = 30;
							continue decode;
						case 30:
							target[slot] = value;
							target = table;
							slot = 32;
							encoded = "";
							next = 31;
							continue decode;
						case 31:
							target[slot] = value;
							target = table;
							slot = 33;
							encoded = "";
							next = 32;
							continue decode;
						case 32:
							target[slot] = value;
							target = table;
							slot = 34;
							encoded = "";
							next = 33;
							continue decode;
						case 33:
							target[slot] = value;
							target = table;
							slot = 35;
							encoded = "";
							next = 34;
							continue decode;
						case 34:
							target[slot] = value;
							target = table;
							slot = 36;
							encoded = "";
							next = 35;
							continue decode;
						case 35:
							target[slot] = value;
							target = table;
							slot = 37;
							encoded = "";
							next = 36;
							continue decode;
						case 36:
							target[slot] = value;
							strings = table;
							break decode;
						default:
							target[slot] = value;
							target = table;
							slot = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				
				decoded = 0;
			}
		}
	}
	/**
	 * Sets the inherited identity fields from fixed table entries. An exception here is logged
	 * rather than thrown, so construction still finishes.
	 */
	public AnalysisPanel()
	{
		try
		{
			enabled = true;
			name = strings[2];
			helpPage = strings[0];
			title = strings[1];
			trackNamedOutputs = true;
		}
		catch (final Exception x) {
			ErrorLog.log(x);
		}
	}
	@Override
	public String getDescription()
	{
		return strings[34];
	}
	/**
	 * Saves the settings and sends a change notice. If the panel has not been built, the missing
	 * controls make applyValues fail, and that failure is logged inside it.
	 */
	public void update(final Object info)
	{
		try
		{
			this.applyValues(true);
		}
		catch (final Exception x) {
			ErrorLog.log(x);
		}
	}
	@Override
	public void saveSettings()
	{
		try
		{
			// Before buildPanel runs there are no controls to read, so there is nothing to save.
			if (this.tabs == null)
				return;
			// Passing false stores the settings without sending a change notice.
			this.applyValues(false);
		}
		catch (final Exception x) {
			ErrorLog.log(x);
		}
	}
	@Override
	public boolean isConfigurable()
	{
		return true;
	}
	/**
	 * Builds the tabs only on the first call and returns the same component on later calls. The
	 * controls therefore keep the values loaded from preferences at that first build.
	 */
	@Override
	public JComponent buildPanel()
	  throws Exception
	{
		int guard = ChannelState.guard;
		try
		{
			if (this.tabs == null)
			{
				this.tabs = new JTabbedPane();
				AppContext.getInstance().prepareUi();
				
				JLabel label = new JLabel(strings[19]);
				label.setForeground(Color.blue);
				label.setBorder(BorderFactory.createRaisedBevelBorder());
				
				BoxPanel panel = BoxPanel.create(0, null);
				panel.addComponent(label, 0);
				
				BoxPanel column = panel.addSection(Orientation.Vertical, 0, strings[21], 0);
				
				// The stored size is an odd window width. Index size / 2 - 1 selects its item:
				// size 7 gives index 2, whose item was built with i = 3 and width 7. Only odd
				// sizes from 3 to 21 match an item.
				int size = Preferences.get(strings[3], 3);
				int defaultValue = size / 2 - 1;
				this.sizeCombo = new JComboBox<String>();
				
				// Adds ten items. Item i shows width 1 + 2i and radius i, so widths run from 3 to
				// 21.
				for (int i = 1; i < 11; i++) {
					String item = String.format(strings[30], new Object[] {Integer.valueOf(1 + 2 * i), Integer.valueOf(i) });
					
					this.sizeCombo.addItem(item);
					
					if (guard != 0)
						break;
				}
				
				this.sizeCombo.setSelectedIndex(defaultValue);
				this.sizeCombo.addItemListener(this);
				column.addComponent(this.sizeCombo, 0);
				
				panel.addFiller(10);
				
				this.tabs.addTab(strings[17], panel);
				
				BoxPanel section2 = BoxPanel.create(0, null);
				BoxPanel column2 = section2.addSection(Orientation.Vertical, 0, strings[24], 0);
				
				// The stored floor is clamped to the range 0.01 to 1 before it is shown.
				double floor = Math.min(1.0D, Math.max(0.01D, 
				Preferences.get(strings[16], 0.03D)));
				
				this.floorField = new JTextField(Double.toString(floor));
				this.floorField.addActionListener(this);
				
				// The stored window is clamped to the range 5 to 500 before it is shown.
				int window = Math.min(500, Math.max(5, Preferences.get(strings[14], 20)));
				
				this.windowField = new JTextField(Integer.toString(window));
				this.windowField.addActionListener(this);
				
				this.normalizeBox = new JCheckBox(strings[20]);
				this.normalizeBox.addActionListener(this);
				
				this.normalizeBox.setSelected(Preferences.get(strings[11], false));
				
				column2.addComponent(this.normalizeBox, 0);
				column2.addSpacing(10);
				column2.addComponent(new JLabel(strings[31]), 0);
				column2.addComponent(this.windowField, 0);
				column2.addSpacing(10);
				column2.addComponent(new JLabel(strings[25]), 0);
				column2.addComponent(this.floorField, 0);
				
				BoxPanel whitenColumn = section2.addSection(Orientation.Vertical, 0, strings[29], 0);
				
				this.whitenBox = new JCheckBox(strings[18]);
				this.whitenBox.addActionListener(this);
				
				this.whitenBox.setSelected(Preferences.get(strings[13], false));
				
				whitenColumn.addComponent(this.whitenBox, 0);
				
				section2.addFiller(10);
				
				this.tabs.addTab(strings[11], section2);
				
				double lagRange = Preferences.get(strings[5], 60.0D);
				double spectrumRange = Preferences.get(strings[6], 300.0D);
				
				this.lagRangeField = new JTextField(Double.toString(lagRange));
				this.lagRangeField.addActionListener(this);
				
				this.spectrumRangeField = new JTextField(Double.toString(spectrumRange));
				this.spectrumRangeField.addActionListener(this);
				
				BoxPanel section3 = BoxPanel.create(0, null);
				label = new JLabel(strings[26]);
				label.setForeground(Color.red);
				label.setBorder(BorderFactory.createRaisedBevelBorder());
				
				section3.addComponent(label, 0);
				
				this.alignBox = new JCheckBox(strings[28]);
				this.alignBox.addActionListener(this);
				
				this.alignBox.setSelected(Preferences.get(strings[9], false));
				
				section3.addComponent(this.alignBox, 0);
				
				FormRow form = section3.addForm(3, 0);
				
				form.setRow(0, new JLabel(strings[27]), this.spectrumRangeField);
				form.setRow(1, new JLabel(strings[22]), this.lagRangeField);
				
				section3.addFiller(10);
				
				this.tabs.addTab(strings[23], section3);
				
				LayoutUtil.apply(this.tabs, -2, null, true);
			}
			
			return this.tabs;
		}
		catch (final Exception x) {
			ErrorLog.log(x);
			throw x;
		}
	}
	/**
	 * Reads each control and writes one preference per setting. Text fields go through FieldParser
	 * with a default and lower and upper bounds. The notice is sent only after every value has
	 * been stored.
	 */
	protected void applyValues(boolean showStatus)
	{
		try
		{
			// Reverses the mapping used to seed the combo: index 4 gives 1 + 8 + 2 = 11.
			int size = 1 + this.sizeCombo.getSelectedIndex() * 2 + 2;
			Preferences.put(strings[3], size);
			
			boolean normalized = this.normalizeBox.isSelected();
			Preferences.put(strings[11], normalized);
			
			double floor = FieldParser.parse(this.floorField, 0.03D, 0.01D, 1.0D);
			
			Preferences.put(strings[16], floor);
			
			int window = FieldParser.parseInt(this.windowField, 20, 10, 1000);
			Preferences.put(strings[14], window);
			
			boolean whiten = this.whitenBox.isSelected();
			Preferences.put(strings[13], whiten);
			
			double spectrumRange = FieldParser.parse(this.spectrumRangeField, 300.0D, 50.0D, 500.0D);
			Preferences.put(strings[6], spectrumRange);
			
			double lagRange = FieldParser.parse(this.lagRangeField, 50.0D, 20.0D, 500.0D);
			Preferences.put(strings[5], lagRange);
			Preferences.put(strings[9], this.alignBox.isSelected());
			
			if (!showStatus)
				return;
			
			notifyChanged(this, strings[37]);
		}
		catch (final Exception e) {
			ErrorLog.log(e);
		}
	}
	public String getSummary()
	{
		try
		{
			// Joins fixed text with a stored value. The value defaults to empty when it has never
			// been saved.
			return strings[32] + Preferences.get(strings[33], "");
		}
		catch (final Exception e) {
			ErrorLog.log(e);
		}
		
		return "";
	}
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			this.applyValues(true);
		}
		catch (final Exception x) {
			ErrorLog.log(x);
		}
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			this.applyValues(true);
		}
		catch (final Exception x) {
			ErrorLog.log(x);
		}
	}
	/**
	 * Finds the lag, stepping by 1 from -lagRange to +lagRange, at which b's curve best matches
	 * a's. For each lag it sums a(x) * b(x + lag) for x from -spectrumRange up to spectrumRange in
	 * steps of 4. With ranges of 50 and 300, that is 101 lags of 150 products each. bestScore
	 * starts at 0, so the result is 0 when no score is positive. On a tie the first, most negative
	 * lag is kept.
	 */
	protected float computeLag(ChannelState a, ChannelState b)
	{
		int guard = ChannelState.guard;
		try
		{
			// Without data on both curves no lag can be scored, so no shift is applied.
			if (!a.curve.hasData())
				return 0;
			
			if (!b.curve.hasData())
				return 0;
			
			float bestLag = 0;
			float bestScore = 0;
			float lagOffset = -this.lagRange;
			
			while (lagOffset <= this.lagRange)
			{
				float score = 0;
				float offset = -this.spectrumRange;
				
				while (offset < this.spectrumRange)
				{
					score += a.curve.valueAt(offset) * b.curve.valueAt(offset + lagOffset);
					offset += 4;
					
					if (guard != 0)
						break;
				}
				
				if (score > bestScore)
				{
					bestScore = score;
					bestLag = lagOffset;
				}
				
				lagOffset++;
				
				if (guard != 0)
					break;
			}
			
			return bestLag;
		}
		catch (final Exception x) {
			ErrorLog.log(x);
		}
		
		return 0;
	}
	protected void forEachTrack(AudioTrackList t)
	{
		int guard = ChannelState.guard;
		try
		{
			int i = 0;
			
			while (i < t.size())
			{
				Record aRecord = t.get(i);
				ChannelState channel = this.channels.get(i);
				
				i++;
				
				if (guard != 0)
					break;
			}
		}
		catch (final Exception x) {
			ErrorLog.log(x);
		}
	}
	/**
	 * Resets each channel, then for usable tracks computes gains, stores the scaled spectrum as
	 * the channel's curve and samples that curve into a band profile. Settings come from
	 * preferences and are clamped to the same ranges the panel shows.
	 */
	protected void analyzeTracks(AudioTrackList t)
	{
		int guard = ChannelState.guard;
		boolean whiten = false;
		// A placeholder that is replaced, and only read, when whitening is on.
		int noiseColumn = -9999;
		try
		{
			whiten = Preferences.get(strings[13], false);
			if (whiten)
			{
				this.analyzer.prepare(t);
				noiseColumn = t.getColumns().indexOf(strings[15], strings[12]);
			}
			
			boolean normalized = Preferences.get(strings[11], false);
			
			double floor = Math.min(1.0D, Math.max(0.01D, Preferences.get(strings[16], 0.03D)));
			
			int window = Math.min(500, Math.max(5, Preferences.get(strings[14], 20)));
			// Counts the bands in the profile, one every binWidth across the full range on both
			// sides of zero.
			int bandCount = 1 + 2 * (int)(this.spectrumRange / this.binWidth);
			
			// Grows the channel list so that each track index has an entry.
			while (this.channels.size() < t.size()) {
				this.channels.add(new ChannelState(this));
				if (guard != 0)
					break;
			}
			
			int i = 0;
			
			while (i < t.size())
			{
				Record aRecord = t.get(i);
				ChannelState channel = this.channels.get(i);
				Spectrum spectrum = aRecord.getSpectrum();
				
				// The neutral gains and the inactive flag stay in place for tracks skipped below.
				// Smoothing then leaves them out as neighbours.
				channel.active = false;
				channel.step = spectrum.getStep();
				channel.start = spectrum.getStart();
				channel.roughness = 1.0F;
				channel.normalizeGain = 1.0F;
				channel.whitenGain = 1.0F;
				channel.gain = 1.0F;
				
				if (channel.profile == null) {
					channel.profile = new float[bandCount];
				}
				
				// Reallocates the profile when the spectrum range has changed the band count since
				// the last run.
				if (channel.profile.length != bandCount)
					channel.profile = new float[bandCount];
				
				// only usable records with more than ten samples are analyzed
				if (spectrum.getLength() > 10 && aRecord.isUsable())
				{
					channel.active = true;
					
					// Grows the buffer with 100 spare slots. The <= test keeps it strictly longer
					// than the spectrum.
					if (this.scratch.length <= spectrum.getLength())
						this.scratch = new float[100 + spectrum.getLength()];
					
					spectrum.copyTo(this.scratch);
					// Zeroes the tail so values from a longer, earlier track do not carry into
					// this channel's curve.
					java.util.Arrays.fill(this.scratch, spectrum.getLength(), this.scratch.length, 0.0F);
					channel.roughness = (100.0F * this.smoother.measure(this.scratch, window));
					// The floor keeps the denominator from reaching zero. With a floor of 0.03 and
					// a roughness of 0.97 the gain is 100. With a roughness of 0 it is about 3333.
					channel.normalizeGain = (100.0F / ((float)floor + channel.roughness));
					
					if (whiten)
					{
						float noiseValue = aRecord.getValues().getFloat(noiseColumn);
						// The 0.0001 term caps the gain at 10000 when the noise value is zero. A
						// noise value of 0.1 gives 1 / 0.0101, about 99.
						channel.whitenGain = (1.0F / (0.0001F + noiseValue * noiseValue));
						channel.gain *= channel.whitenGain;
					}
					
					// With both options on, the gain is the product of the whitening and
					// normalizing gains.
					if (normalized)
						channel.gain *= channel.normalizeGain;
					int j = 0;
					
					while (j < this.scratch.length) {
						this.scratch[j] *= channel.gain;
						j++;
						if (guard != 0)
							break;
					}
					
					// Builds the channel's curve from the scaled samples on the track's own start
					// and step grid.
					channel.curve.setSamples(this.scratch, channel.start, channel.step);
					int k = 0;
					
					// Band k is sampled at -spectrumRange + 4k. With a range of 300, band 0 lies
					// at -300 and band 150 at +300.
					while (k < bandCount) {
						float lag = -this.spectrumRange + k * this.binWidth;
						channel.profile[k] = channel.curve.valueAt(lag);
						k++;
						if (guard != 0)
							break;
					}
				}
				
				i++;
				
				if (guard != 0) {
					break;
				}
			}
		}
		catch (final Exception x) {
			ErrorLog.log(x);
			// Rethrown so that compute records the failure for the whole run.
			throw x;
		}
	}
	/**
	 * For each track that has curve data, averages the curves of active tracks within the window
	 * on the track's own frequency grid. The result replaces that track's spectrum.
	 */
	protected void smoothTracks(AudioTrackList t)
	{
		int guard = ChannelState.guard;
		try
		{
			int size = Preferences.get(strings[3], 3);
			// The combo size is a full window width, so half of it is the radius: size 7 gives 3.
			// It is clamped to the range 1 to 10.
			int radius = Math.min(10, Math.max(1, size / 2));
			float[] buffer = new float[10];
			int i = 0;
			
			while (i < t.size())
			{
				ChannelState ref = this.channels.get(i);
				Spectrum spectrum = t.get(i).getSpectrum();
				
				if (ref.curve.hasData() && spectrum.getLength() > 10)
				{
					if (buffer.length != spectrum.getLength())
						buffer = new float[spectrum.getLength()];
					
					int j = 0;
					
					// The buffer is reused for each track and has to start from zero before it
					// accumulates.
					while (j < buffer.length) {
						buffer[j] = 0.0F;
						j++;
						
						if (guard != 0)
							break;
					}
					
					float start = spectrum.getStart();
					float step = spectrum.getStep();
					int count = 0;
					
					// Covers positions i - radius to i + radius. Positions outside the list are
					// skipped, so tracks near either end average fewer neighbours.
					int relativeOffset = i - radius;
					
					while (relativeOffset <= i + radius)
					{
						if (relativeOffset >= 0 && relativeOffset < t.size())
						{
							ChannelState candidate = this.channels.get(relativeOffset);
							
							// The track itself counts as a neighbour when it is active.
							if (candidate.active && candidate.curve.hasData())
							{
								count++;
								float lag = 0;
								
								// With alignment on, each neighbour is shifted by the lag that
								// best matches it to the reference track before it is added.
								if (this.alignLags) {
									lag = computeLag(ref, candidate);
								}
								float offset = start;
								int k = 0;
								
								while (k < buffer.length) {
									// Samples the neighbour at the reference track's own start and
									// step, so spectra on different grids can still be added
									// together.
									float value = candidate.curve.valueAt(offset + lag);
									buffer[k] += value;
									offset += step;
									k++;
									if (guard != 0)
										break;
								}
							}
						}
						
						relativeOffset++;
						if (guard != 0) {
							break;
						}
					}
					
					// With fewer than two contributors the spectrum is left as it was. Three
					// contributors are scaled by 1/3.
					if (count >= 2)
					{
						float scale = 1.0F / count;
						int n = 0;
						
						while (n < buffer.length) {
							buffer[n] *= scale;
							n++;
							if (guard != 0)
								break;
						}
						spectrum.setValues(buffer, buffer.length);
					}
				}
				
				i++;
				
				if (guard != 0) {
					break;
				}
			}
		}
		catch (final Exception x) {
			ErrorLog.log(x);
		}
	}
	/**
	 * Keeps the list as this step's input, reloads the range and alignment settings into fields,
	 * and groups and sorts the tracks. Each group of five or more is then analyzed and smoothed. A
	 * failure is logged and recorded in succeeded and errorMessage instead of being thrown.
	 */
	protected void compute(AudioTrackList t)
	  throws Exception
	{
		int guard = ChannelState.guard;
		try
		{
			this.audio = t;
			
			Preferences.get(strings[3], 3);
			this.alignLags = Preferences.get(strings[9], false);
			// These fields are read by computeLag and analyzeTracks, so they must be set before
			// any group is processed.
			this.spectrumRange = (float)Preferences.get(strings[6], 300.0D);
			this.lagRange = (float)Preferences.get(strings[5], 50.0D);
			
			ShotOptions ops = new ShotOptions();
			ops.setTracks(this.audio);
			ops.groupBy(strings[4], strings[8]);
			
			int g = 0;
			
			while (g < ops.groups.size())
			{
				TrackEntry item = ops.groups.get(g);
				AudioTrackList band = item.tracks;
				
				// Sorting fixes the neighbour order that the smoothing window walks along.
				band.sortBy(0, strings[4], strings[7], strings[4], strings[10]);
				
				// Groups of fewer than five tracks are left untouched.
				if (band.size() >= 5)
				{
					analyzeTracks(band);
					smoothTracks(band);
				}
				g++;
				
				if (guard != 0)
					break;
			}
		}
		catch (final Exception x) {
			ErrorLog.log(x);
			this.succeeded = false;
			this.errorMessage = x.getMessage();
		}
		
		if (AppContext.traceEnabled) {
			guard++;
			ChannelState.guard = guard;
		}
	}
	public int getInputCount()
	{
		return 1;
	}
	/**
	 * Reports input 0 only after compute has stored a track list.
	 */
	public boolean hasInput(int i)
	  throws Exception
	{
		if (i != 0)
			return false;
		
		return this.audio != null;
	}
	public String getLabel(int i) throws Exception
	{
		try
		{
			if (i == 0)
				return strings[36];
		}
		catch (final Exception e) {
			throw e;
		}
		
		return strings[35];
	}
	/**
	 * Returns the list from the last compute call for index 0 and null for any other index.
	 */
	@Override
	public AudioTrackList getInput(int i) throws Exception
	{
		try
		{
			if (i == 0)
				return this.audio;
		}
		catch (final Exception x) {
			throw x;
		}
		
		return null;
	}
}
