/*
 * Edits a viewing orientation with two angle sliders and later applies it, in radians, to an audio
 * track list. Every slider, item or action event goes through storeSettings(true), which writes
 * both slider values to the settings and fires a change. saveSettings writes the same values
 * without firing, and only once buildPanel has created the panel. compute reads the angles back
 * from the settings rather than from the sliders, so the settings are the state shared between
 * editing and computing. Output index 0 exposes the track list that compute last received.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

public class OrientationPanel extends SettingsPage implements ChangeHandler, ActionListener, OutputSource, ItemListener
{
	protected BoxPanel panel;
	protected AngleSlider azimuthSlider, elevationSlider;
	protected ViewAngles orientation= new ViewAngles();

	protected AudioTrackList target=null;

	public OrientationPanel()
	{
		super();
			try
			{
				visible= true;
				title= stringTable[8];
				caption= stringTable[8];
				tooltip= stringTable[7];
			}
			catch(Exception ex)
			{
				ErrorLog.report(ex);
			}
		}

	@Override
	public String getTitle()
	{
		return stringTable[2];
	}




	public void onChanged(Object sender) {
		try {
			// storeSettings reads both sliders, so an event that arrives before buildPanel has run
			// throws inside it, and the exception is reported there.
			storeSettings(true);
		} catch (Exception ex1) {
			ErrorLog.report(ex1);
		}
	}




	/**
	Store the slider angles in the settings. If
	applyToRendering is true, a change is fired as well.
	*/
	protected void storeSettings(boolean applyToRendering)
	{
		try {
			settings.setDouble(stringTable[1], azimuthSlider.getValue());
			settings.setDouble(stringTable[0], elevationSlider.getValue());

			// saveSettings passes false, so saving never triggers a re-render. Events pass true,
			// so each slider move fires one change.
			if (applyToRendering)
				fireChanged(this, stringTable[6]);
		} catch (Exception ex1) {
			ErrorLog.report(ex1);
		}
	}

	public void onNotify(Object sender, Object instigator) {
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		try {
			storeSettings(true);
		} catch (Exception ex1) {
			ErrorLog.report(ex1);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try {
			storeSettings(true);
		} catch (Exception ex1) {
			ErrorLog.report(ex1);
		}
	}


	@Override
	public void saveSettings()
	{
		try {
			// The sliders exist only after buildPanel, so skipping this check would fail on a page
			// that was never shown.
			if (panel != null) {
				storeSettings(false);
			}
		} catch (Exception ex1) {
			ErrorLog.report(ex1);
		}
	}


	@Override
	public boolean isConfigurable() {
		return true;
	}

	/**
	Set up the sliders that adjust the orientation.
	*/
	@Override
	public JComponent buildPanel() throws Exception
	{
		try {
			// The panel is built once and reused. Later calls return the same sliders with their
			// current values rather than rereading the settings.
			if (panel == null)
			{
				panel= new BoxPanel(Orientation.Vertical, 0, null);

				// Defaults are 0 degrees of azimuth and 45 of elevation. These must match the
				// defaults in compute, or a fresh page and the rendering would disagree.
				double azimuth= settings.getDouble(stringTable[1], 0);
				double elevation= settings.getDouble(stringTable[0], 45);

				// The slider ranges are 0 to 360 for azimuth and 0 to 180 for elevation, in
				// degrees.
				azimuthSlider = new AngleSlider(this,  null, stringTable[5], 0, azimuth, 0.0, 360.0);
				azimuthSlider.setTicksVisible(false);
				elevationSlider = new AngleSlider(this, null, stringTable[5], 0, elevation, 0.0, 180.0);
				elevationSlider.setTicksVisible(true);

				panel.addItem(azimuthSlider, 0);
				panel.addItem(elevationSlider, 0);
				panel.setSpacing(10);
				LayoutUtil.apply(panel, -2, null, true);
			}

			return panel;
		} catch (Exception ex1) {
			ErrorLog.report(ex1);
			throw ex1;
		}
	}


	protected void compute(AudioTrackList target) throws Exception
	{
		// The counter is read before the work and written back one higher only when
		// Workspace.toggled is set, whether or not the work failed.
		int count= Stats.counter;
		try {

			this.target=target;

			// Set orientation
			double azimuth= settings.getDouble(stringTable[1], 0)*Math.PI/180;
			// Converting degrees to radians, the default elevation of 45 becomes 45·π/180 ≈ 0.785,
			// and an azimuth of 90 becomes ≈ 1.571.
			double elevation= settings.getDouble(stringTable[0], 45)*Math.PI/180;
			orientation.set(azimuth, elevation, true);
			this.target.setAngles(orientation);
		} catch(Exception ex) {
			ErrorLog.report(ex);
			// A failure marks the page invalid and keeps the exception's message for display.
			valid=false;
			errorMessage= ex.getMessage();
		}

		if (Workspace.toggled) {
			count++;
			Stats.counter= count;
		}
	}


	public int getOutputCount()
	{
		return 1;
	}

	public boolean hasOutput(int index) throws Exception {
		try {
			if (index != 0)
				return false;
			// This is true only after compute has stored a target, and only for index 0.
			return target != null;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public String getOutputName(int index) throws Exception {
		try {
			if (index == 0)
				return stringTable[3];
		} catch (Exception ex) {
			throw ex;
		}
		return stringTable[4];
	}




	@Override
	public AudioTrackList getInput(int index) throws Exception
	{
		try {
			if (index != 0)
				return null;
			return target;
		} catch (Exception ex) {
			throw ex;
		}
	}

	private static final String[] stringTable;

	// The strings are stored masked with a five-step XOR key
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		stringTable = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				// The mask depends on the character's position modulo 5. For example, position 7
				// gives 7 % 5 = 2, which selects 73, and the cycle restarts every five characters.
				switch (k % 5) {
					case 0: mask = 91; break;
					case 1: mask = 34; break;
					case 2: mask = 73; break;
					case 3: mask = 26; break;
					default: mask = 58; break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			stringTable[n] = new String(chars).intern();
		}
	}
}
