/*
 * Settings panel whose two sliders and one integer field are saved to Preferences and read back by
 * compute to configure smoothing and the sample accumulator. buildPanel creates the controls once
 * and fills them from stored values. Changes reported through onChanged, and Enter in the field
 * through actionPerformed, save at once with a message. compute runs the spectra of the given list
 * through the accumulator in place and keeps the list as its single input, which the source
 * methods report.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsPanel4 extends BasePanel implements Configurable, ActionListener {
	protected SampleAccumulator accumulator = new SampleAccumulator();
	protected SmoothingParams  smoothing    = new SmoothingParams();
	protected AudioTrackList   source       = null;
	/**
	 * Reused between records and replaced only when a spectrum's length differs.
	 */
	protected float            buffer[]     = null;
	
	protected BoxPanel    panel;
	
	protected AngleSlider primarySlider;
	protected AngleSlider secondarySlider;
	protected JTextField  valueField;

	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""),
		decode("")
	};

	// Restores a text constant that is stored XOR-masked in the class file.
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 121;
				break;
			case 1:
				key = 107;
				break;
			case 2:
				key = 60;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 36;
				break;
			}
			chars[index] = (char)(chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
	public SettingsPanel4() {
		try {
			caption     = STRINGS[1];
			description = STRINGS[2];
			idString    = STRINGS[0];
			accumulator.setSmoothing(smoothing);
			hasMetadata = true;
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public String getTitle() {
		return STRINGS[3];
	}
	
	/**
	 * Saves with the confirmation message on any change it is told of; the source argument is not
	 * checked.
	 */
	public void onChanged(Object source) {
		try {
			saveSettings(true);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == valueField)
				saveSettings(true);
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * The keys written here must match those read in buildPanel and compute, and the 41 passed to
	 * the parser matches their default. When interactive is false, as from saveSettings(), no
	 * message is shown. A failure, including controls that do not exist yet, is logged.
	 */
	protected void saveSettings(boolean interactive) {
		try {
			int newDiv = FieldParser.parseInt(valueField, 41, 11, 121);
			try {
				Preferences.putInt(STRINGS[9], newDiv);
				Preferences.putDouble(STRINGS[6], primarySlider.getValue());
				Preferences.putDouble(STRINGS[5], secondarySlider.getValue());
				if (interactive)
					showMessage(this, STRINGS[12]);
			}
			catch (Exception exception) {
				throw exception;
			}
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public void saveSettings() {
		try {
			// The controls exist only after buildPanel, so saving before it would dereference null
			// fields; returning leaves the stored values unchanged.
			if (panel == null)
				return;
			saveSettings(false);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public boolean isConfigurable() {
		return true;
	}
	
	@Override
	public JComponent buildPanel() throws Exception {
		try {
			// The panel is built once and cached, so later calls return the same controls with
			// whatever the user has entered.
			if (panel == null) {
				panel = new BoxPanel(Orientation.Vertical, 0, null);
				
				// The defaults 60.0, 2.0 and 41 here repeat those in compute, so an unsaved
				// setting gives the same value in both places.
				double primarySaved = Preferences.getDouble(STRINGS[6], 60.0);
				primarySlider       = new AngleSlider(this, null, STRINGS[8], 0, primarySaved, 1.0, 120.0);
				primarySlider.setLabelVisible(false);
				LayoutUtil.applyLayout(primarySlider, -1, null, true);
				panel.addRow(primarySlider, 0);
				
				double secondarySaved = Preferences.getDouble(STRINGS[5], 2.0);
				secondarySlider       = new AngleSlider(this, null, STRINGS[4], 0, secondarySaved, 1.0, 20.0);
				secondarySlider.setLabelVisible(false);
				LayoutUtil.applyLayout(secondarySlider, -1, null, true);
				panel.addRow(secondarySlider, 0);
				
				FormRow row = panel.addFormRow(3, 0);
				
				int value = Preferences.getInt(STRINGS[9], 41);
				valueField = new JTextField(Integer.toString(value));
				valueField.addActionListener(this);
				row.addField(0, new JLabel(STRINGS[7]), valueField);
				
				panel.addGap(10);
			}
			return panel;
		}
		catch (Exception e) {
			ErrorLog.log(e);
			// Logged and rethrown so the caller still sees the failure.
			throw e;
		}
	}
	
	protected void compute(AudioTrackList list) throws Exception {
		int runCount = RunStats.count;
		try {
			source = list;

			// Settings are read fresh on each run, so a save takes effect on the next compute.
			int    div       = Preferences.getInt(STRINGS[9], 41);
			double primary   = Preferences.getDouble(STRINGS[6], 60.0);
			double secondary = Preferences.getDouble(STRINGS[5], 2.0);
			
			smoothing.setPrimary((float)primary);
			smoothing.setSecondary((float)secondary);
			accumulator.setSize(div);
			
			for (int i = 0; i < list.size(); i++) {
				Record r    = list.get(i);
				if (r.hasSpectrum()) {
					Spectrum spect = r.getSpectrum();
					try {
						if (buffer == null)
							buffer = new float[spect.getLength()];
					}
					catch (Exception exception) {
						throw exception;
					}
					try {
						if (buffer.length != spect.getLength())
							buffer = new float[spect.getLength()];
					}
					catch (Exception exception) {
						throw exception;
					}
					// The spectrum is copied out, processed in the buffer and copied back, so the
					// change lands on the record's own spectrum; records without a spectrum are
					// skipped.
					spect.copyTo(buffer);
					accumulator.setTimestamp(spect.getTimestamp());
					accumulator.process(buffer, buffer.length);
					spect.copyFrom(buffer, buffer.length);
				}
				if (runCount != 0)
					break;
			}
		}
		catch (Exception e) {
			ErrorLog.log(e);
			// A failure marks the result invalid and records the exception message.
			valid = false;
			errorMessage = e.getMessage();
		}
		if (AppContext2.statsEnabled) {
			runCount++;
			RunStats.count = runCount;
		}
	}

	public int getSourceCount() {
		return 1;
	}
	
	/**
	 * Only index 0 exists, matching getSourceCount, and it counts as present once compute has
	 * stored a list.
	 */
	public boolean hasSource(int index) throws Exception {
		try {
			if (index != 0)
				return false;
			return source != null;
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Any index other than 0 gets the second label.
	 */
	public String getLabel(int index) throws Exception {
		try {
			if (index == 0)
				return STRINGS[10];
			return STRINGS[11];
		}
		catch (Exception e) {
			throw e;
		}
	}

	@Override
	public AudioTrackList getInput(int index) throws Exception {
		try {
			// Returns the list from the last compute; it is null before any compute, and other
			// indices also give null.
			if (index == 0)
				return source;
			return null;
		}
		catch (Exception e) {
			throw e;
		}
	}
}
