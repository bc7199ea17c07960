/*
 * Configuration panel and processing step that marks events of a chosen type on incoming audio
 * track lists, shifted by a slider adjustment. Two preference keys hold the state: buildPanel
 * fills the slider and mode combo from them once, and onChanged, combo changes and any action
 * except the choose button write them back through saveValues with a change event, while
 * saveSettings writes them silently. compute reads the same keys on every call, rejects input
 * whose metadata does not match and passes the chosen EventType and adjustment to Events.mark. The
 * choose button only fires its own event.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class FilterConfigPanel extends BasePanel implements Configurable, ActionListener, ItemListener {

	public FilterConfigPanel() {
		super();
		try {
			saveOnChange = true;
			title = keys[18];
			category = keys[17];
			id = keys[15];
			enabled = true;
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public String getTitle() {
		return keys[8];
	}

	@Override
	public boolean isConfigurable() {
		return true;
	}

	public String getDescription() {

		try {
			// The description is a fixed prefix followed by the stored value under keys[1]; if
			// reading fails, an empty string is returned.
			return keys[0] + Preferences.getString(keys[1], "");
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}

		return "";
	}

	@Override
	public JComponent buildPanel() throws Exception {

		// Switches.state is read once, so the mode selection and the button text below see the
		// same value.
		final int state = Switches.state;
		try {
			if (panel == null) {

				boolean rtl = AppContext2.get().isRightToLeft();
				panel = new BoxPanel(Orientation.Vertical, 0, null);

				JLabel label = new JLabel(keys[13]);
				label.setBorder(BorderFactory.createRaisedBevelBorder());

				panel.addRow(label, 0);

				String mode = Preferences.getString(keys[5], EventType.Peak.name());
				double adjust = Preferences.getDouble(keys[3], 0.0);

				// The slider starts at the stored adjustment, within a range of -200.0 to 200.0.
				slider = new AngleSlider(this, null, keys[14], 0, adjust, -200.0, 200.0);
				slider.setShowLabels(false);

				LayoutUtil.configure(slider, LayoutUtil.DEFAULT_SIZE, null, true);
				panel.addRow(slider, 0);

				modeCombo = new JComboBox<>();
				modeCombo.addItem(EventType.Peak.name());
				modeCombo.addItem(EventType.Trough.name());
				modeCombo.addItem(EventType.NoEvent.name());

				// with state 0 the first matching mode wins, otherwise later ones override it
				selection: {
					// Trace: with a nonzero state and stored mode Peak, index 0 is set, the Trough
					// test fails and index 2 is set, so any nonzero state ends on index 2
					// (NoEvent). With state 0, Peak gives 0, Trough gives 1 and anything else
					// gives 2.
					if (mode.equalsIgnoreCase(EventType.Peak.name())) {
						modeCombo.setSelectedIndex(0);
						if (state == 0)
							break selection;
					}
					if (mode.equalsIgnoreCase(EventType.Trough.name())) {
						modeCombo.setSelectedIndex(1);
						if (state == 0)
							break selection;
					}
					modeCombo.setSelectedIndex(2);
				}

				// The listener is added only after the initial selection, so filling the combo
				// does not trigger saveValues or a change event.
				modeCombo.addItemListener(this);

				FormRow form = panel.addForm(3, 0);
				int i = 0;
				form.addEntry(i++, new JLabel(keys[5]), modeCombo);
				panel.addSpacing(20);
				String text;
				// Right-to-left layouts with state 0 use keys[11]; every other case uses keys[12].
				if (rtl) {
					text = keys[11];
					if (state != 0)
						text = keys[12];
				}
				else {
					text = keys[12];
				}

				chooseButton = panel.addButton(text, this, 0);
				panel.addPadding(10);
				LayoutUtil.configure(panel, LayoutUtil.PREFERRED_SIZE, null, true);
			}

			return panel;
		}
		catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	public void onLoad() {
	}

	public void onChanged(Object listener) {

		try {
			saveValues(true);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected void saveValues(boolean notify) {
		try {
			// The slider value and the combo selection are always written together; notify only
			// decides whether the keys[19] event is fired.
			Preferences.putDouble(keys[3], slider.getValue());
			Preferences.putString(keys[5], (String) modeCombo.getSelectedItem());

			if (notify)
				fireEvent(this, keys[19]);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void saveSettings() {

		try {
			// Without a built panel the slider and combo are still null, so there is nothing to
			// save.
			if (panel == null)
				return;

			saveValues(false);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		try {
			// The choose button only fires keys[7] and saves nothing; any other action source
			// saves and notifies.
			if (chooseButton == event.getSource()) {
				fireEvent(this, keys[7]);
			}
			else {
				saveValues(true);
			}
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		try {
			saveValues(true);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected void compute(AudioTrackList input) throws Exception {

		final int state = Switches.state;
		try {
			AppContext2.get().isRightToLeft();
			target = input;

			double adjust = Preferences.getDouble(keys[3], 0.0);
			String mode = Preferences.getString(keys[5], EventType.Peak.name());

			// Input whose metadata does not match keys[2] and keys[6] is rejected with message
			// keys[4] before any marking, though target has already been set.
			if (!target.getMetadata().matches(keys[2], keys[6])) {
				ok = false;
				message = keys[4];
				return;
			}

			// Peak is the result for any mode other than Trough or NoEvent. In state 0 a Trough
			// mode leaves the block at once; in other states it also flips AppContext2.inverted,
			// and the NoEvent test then fails, so the type stays Trough.
			EventType type = EventType.Peak;
			detection: {
				if (mode.equalsIgnoreCase(EventType.Trough.name())) {
					type = EventType.Trough;
					if (state == 0)
						break detection;
					AppContext2.inverted = !AppContext2.inverted;
				}
				if (mode.equalsIgnoreCase(EventType.NoEvent.name()))
					type = EventType.NoEvent;
			}
			Events.mark(target, type, (float) adjust);
		}
		catch (Exception e) {
			ErrorLog.log(e);
			ok = false;
			message = e.getMessage();
		}
	}

	public int getOutputCount() {
		return 1;
	}

	/**
	 * Only input index 0 exists; it reports whether compute has received a list yet, and every
	 * other index gives false.
	 */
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

	/**
	 * Index 0 gets its own caption; every other index falls back to keys[9].
	 */
	public String getCaption(int index) throws Exception {
		try {
			if (index == 0)
				return keys[10];
		}
		catch (Exception e) {
			throw e;
		}

		return keys[9];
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
	protected BoxPanel panel;
	protected AngleSlider slider;
	protected JComboBox<String> modeCombo;
	protected JButton chooseButton;
	protected float[] values = null;
	protected String mode = keys[16];

	private static final String[] keys;

	static {
		String[] h = new String[20];
		h[9] = "".intern();
		h[12] = "".intern();
		h[0] = "".intern();
		h[4] = "".intern();
		h[16] = "".intern();
		h[17] = "".intern();
		h[19] = "".intern();
		h[8] = "".intern();
		h[11] = "".intern();
		h[1] = "".intern();
		h[2] = "".intern();
		h[7] = "".intern();
		h[13] = "".intern();
		h[14] = "".intern();
		h[15] = "".intern();
		h[18] = "".intern();
		h[10] = "".intern();
		h[3] = "".intern();
		h[5] = "".intern();
		h[6] = "".intern();
		keys = h;
	}
}
