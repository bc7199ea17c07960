/*
 * Settings panel and processing step that passes incoming audio track lists through a LayerWriter
 * configured from stored preferences. buildPanel creates the Swing form once and fills it from
 * Preferences, saveSettings writes the form back, and compute reads the same preference keys again
 * when it first builds the engine. The engine is created on the first processing call and reused
 * afterwards, so settings saved after that call do not reach it. The latest input is kept in
 * target and exposed through the index-0 input accessors.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ConfigPanel extends BasePanel implements InputProcessor {

	public ConfigPanel() {
		try {
			title = keys[7];
			category = keys[9];
			id = keys[8];
			autoStart = false;
			enabled = false;
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void call(Object source, Object context) {
	}

	@Override
	public String getTitle() {
		return keys[2];
	}

	@Override
	public boolean isConfigurable() {
		return true;
	}

	@Override
	public JComponent buildPanel() throws Exception {
		try {
			// The form is built only on the first call; later calls return the same panel, and
			// saveSettings treats a null panel as nothing to save.
			if (panel == null) {
				panel = BoxPanel.create(3, null);

				promptField = new FilePanel(false, 3, keys[10], this);
				labelField = new FilePanel(false, 3, keys[13], this);
				labelField.editable = false;

				panel.addRow(promptField, 0);
				panel.addRow(labelField, 0);

				FormRow form = new FormRow(3, null);
				countField = new JTextField();
				gainField = new JTextField();

				int i = 0;
				form.addEntry(i++, new JLabel(keys[12]), countField);
				form.addEntry(i++, new JLabel(keys[11]), gainField);
				panel.addRow(form, 0);
				panel.addPadding(10);

				String prompt = Preferences.getString(keys[5], "");
				String label = Preferences.getString(keys[6], "");
				int count = Preferences.getInt(keys[4], 500);
				// The stored gain is clamped into 1.0..10.0 before display, so a stored 12.5 shows
				// as 10.0 and a stored 0.3 as 1.0.
				double gain = Math.min(Math.max(Preferences.getDouble(keys[3], 4.0), 1.0), 10.0);

				gainField.setText(Double.toString(gain));
				promptField.setPath(prompt);
				labelField.setPath(label);
				countField.setText(Integer.toString(count));
			}

			return panel;
		}
		catch (Exception e) {
			ErrorLog.log(e);
			// Errors are logged and null is returned rather than rethrown, even though the method
			// declares throws Exception.
			return null;
		}
	}

	@Override
	public void saveSettings() {
		try {
			if (panel == null)
				return;

			Preferences.putString(keys[5], promptField.getPath());
			Preferences.putString(keys[6], labelField.getPath());

			// FieldParser is given a fallback of 100 and bounds 0..2000 here, while buildPanel
			// shows 500 when nothing is stored; gain gets the same 1.0..10.0 bounds as buildPanel.
			int count = FieldParser.parseInt(countField, 100, 0, 2000);
			Preferences.putInt(keys[4], count);

			double gain = FieldParser.parseDouble(gainField, 4.0, 1.0, 10.0);
			Preferences.putDouble(keys[3], gain);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected void compute(AudioTrackList input) throws Exception {

		// The flag is read before any work, so the flip at the end is relative to its value on
		// entry even if processing changed it meanwhile.
		boolean toggled = ProcessFlags.toggled;
		try {
			target = input;

			// Outside Processing mode only the input is recorded: no engine is built or run, and
			// this return also skips the toggle step at the end.
			if (Cache.mode != Mode.Processing) {
				return;
			}

			if (engine == null) {
				// Saving first pushes any edited form values into Preferences so the engine reads
				// them below; it does nothing if the panel was never built.
				saveSettings();
				engine = new LayerWriter();

				String prompt = Preferences.getString(keys[5], "");
				engine.schema = new FieldSchema();
				engine.schema.parse(prompt);
				engine.label = Preferences.getString(keys[6], "");
				engine.count = Preferences.getInt(keys[4], 500);
				engine.gain = (float)Preferences.getDouble(keys[3], 4.0);
				engine.prepare();
			}

			engine.process(input);
		}
		catch (Exception e) {
			ErrorLog.log(e);
			// A failure marks the step as not ok with the exception message but still reaches the
			// toggle step below.
			ok = false;
			message = e.getMessage();
		}

		if (!AppContext2.inverted)
			return;

		ProcessFlags.toggled = !toggled;
	}

	public int getOutputCount() {
		return 1;
	}

	public boolean hasInput(int index) throws Exception {

		try {
			if (index == 0)
				return target != null;
		}
		catch (Exception e) {
			throw e;
		}

		return false;
	}

	public String getCaption(int index) throws Exception {

		try {
			if (index == 0)
				return keys[1];
		}
		catch (Exception e) {
			throw e;
		}

		return keys[0];
	}

	@Override
	public AudioTrackList getInput(int index) throws Exception {

		try {
			if (index == 0)
				return target;
		}
		catch (Exception e) {
			throw e;
		}

		return null;
	}

	protected AudioTrackList target = null;
	protected BoxPanel panel = null;
	protected FilePanel promptField, labelField;
	protected JTextField countField, gainField;
	protected LayerWriter engine = null;

	private static final String[] keys;

	static {
		String[] h = new String[14];
		h[6] = "".intern();
		h[3] = "".intern();
		h[9] = "".intern();
		h[4] = "".intern();
		h[7] = "".intern();
		h[0] = "".intern();
		h[8] = "".intern();
		h[11] = "".intern();
		h[12] = "".intern();
		h[1] = "".intern();
		h[2] = "".intern();
		h[10] = "".intern();
		h[13] = "".intern();
		h[5] = "".intern();
		keys = h;
	}
}
