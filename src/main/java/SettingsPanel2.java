/*
 * A Swing settings panel with three groups of checkboxes and text fields, built by the constructor
 * into one vertical box. Each checkbox reports clicks to this panel, and every click runs
 * updateEnabledStates, which enables or clears dependent controls from the current checkbox states
 * and the configured mode. saveSettings copies every control into the shared AppConfig, parsing
 * each text field through FieldParser. refresh runs the same enable pass as a click.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsPanel2 extends BoxPanel implements Configurable2, ActionListener, ChangeListener2
	{
	/**
	 * Read for its mode when deciding whether the filter group may be used, and written field by
	 * field by saveSettings.
	 */
	protected AppConfig config;

	/**
	 * Master switch: its state gates the sample rate and ratio fields, the secondary fields, the
	 * filter checkbox and the extra checkbox.
	 */
	protected JCheckBox enabledBox = new JCheckBox(STRINGS[6]);
	protected JTextField sampleRateField = new JTextField(STRINGS[4]);
	protected JTextField ratioField = new JTextField("");
	protected JCheckBox secondaryBox = new JCheckBox(STRINGS[7]);
	protected JTextField thresholdField = new JTextField("");
	protected JTextField limitField = new JTextField(STRINGS[5]);
	protected JCheckBox optionBox = new JCheckBox(STRINGS[2]);
	protected JTextField countField = new JTextField("");
	protected JCheckBox filterBox = new JCheckBox(STRINGS[8]);
	protected JTextField timeoutField = new JTextField(STRINGS[9]);
	protected JTextField widthField = new JTextField(STRINGS[0]);
	protected JCheckBox extraBox = new JCheckBox(STRINGS[1]);
	protected JTextField lengthField = new JTextField(STRINGS[3]);
	protected JTextField percentField = new JTextField(STRINGS[10]);

	/**
	 * Label table filled once by the static block below and indexed by the field initialisers and
	 * panel builders.
	 */
	private static final String[] STRINGS;
	// decodes the string table with a repeating five-value XOR key
	static {String[] x=new String[27];int X=-1;String Y="";for(;;){
		char[] c=Y.toCharArray();for(int i=0;i<c.length;++i)
		c[i]=(char)(c[i]^((i%5==0?85:(i%5==1?92:(i%5==2?82:(i%5==3?56:28))))));
		String s=new String(c).intern();
		switch(X){
			case 0: x[1]=s;Y="";break;
			case 1: x[2]=s;Y="";break;
			case 2: x[3]=s;Y="";break;
			case 3: x[4]=s;Y="";break;
			case 4: x[5]=s;Y="";break;
			case 5: x[6]=s;Y="";break;
			case 6: x[7]=s;Y="";break;
			case 7: x[8]=s;Y="";break;
			case 8: x[9]=s;Y="";break;
			case 9: x[10]=s;Y="";break;
			case 10: x[11]=s;Y="";break;
			case 11: x[12]=s;Y="";break;
			case 12: x[13]=s;Y="";break;
			case 13: x[14]=s;Y="";break;
			case 14: x[15]=s;Y="";break;
			case 15: x[16]=s;Y="";break;
			case 16: x[17]=s;Y="";break;
			case 17: x[18]=s;Y="";break;
			case 18: x[19]=s;Y="";break;
			case 19: x[20]=s;Y="";break;
			case 20: x[21]=s;Y="";break;
			case 21: x[22]=s;Y="";break;
			case 22: x[23]=s;Y="";break;
			case 23: x[24]=s;Y="";break;
			case 24: x[25]=s;Y="";break;
			case 25: x[26]=s;Y=null;break;
			default:x[0]=s;Y="";}
		if(Y==null)break;X++;}
	STRINGS=x;}

	/**
	 * Builds the basic, filter and extra groups in that order, then adds 10 units of spacing. Any
	 * exception is logged, so the panel may be only partly built.
	 */
	public SettingsPanel2(AppConfig config)
		{
		super(Orientation.Vertical,3,null);

		try
			{
			this.config = config;

			JComponent simplePanel = createBasicPanel();
			addComponent(simplePanel,0);

			JComponent filterPanel = createFilterPanel();
			addComponent(filterPanel,0);

			JComponent extraPanel = createExtraPanel();
			addComponent(extraPanel,0);

			addSpacing(10);
			}
		catch (Exception e) {ErrorLog.report(e);}
		}

	/**
	 * Entry point for change notifications; it reacts the same way whatever source and dest are
	 * passed.
	 */
	public void call(Object source, Object dest)
		{
		try
			{
			updateEnabledStates();
			}
		catch (Exception e) {ErrorLog.report(e);}
		}

	/**
	 * The order matters. The filter box is cleared before the timeout and width fields read it,
	 * and the extra box is cleared before the length and percent fields read it. That way, turning
	 * off the master switch disables every dependent field in a single pass.
	 */
	protected void updateEnabledStates()
		{
		boolean debugMode = AppConfig.debugMode;

		try
			{
			// A null mode throws here, and the catch below logs it, leaving every control as it
			// was.
			boolean isString = config.mode.equalsIgnoreCase(STRINGS[21]);
			boolean enabled = enabledBox.isSelected();

			sampleRateField.setEnabled(enabledBox.isSelected());
			ratioField.setEnabled(enabledBox.isSelected());

			countField.setEnabled(optionBox.isSelected());

			// Threshold and limit need both the secondary box and the master switch. For example,
			// with secondary checked but the master off, both stay disabled.
			thresholdField.setEnabled
				(secondaryBox.isSelected() && enabledBox.isSelected());
			limitField.setEnabled
				(secondaryBox.isSelected() && enabledBox.isSelected());

			if (isString && enabled)
				{
				filterBox.setEnabled(true);
				}
			else
				{
				filterBox.setSelected(false);
				filterBox.setEnabled(false);
				// In debug mode the filter box is enabled again, but it is still unchecked, so its
				// fields stay disabled until it is clicked.
				if (debugMode) filterBox.setEnabled(true);
				}

			timeoutField.setEnabled(isString && filterBox.isSelected());
			widthField.setEnabled(isString && filterBox.isSelected());

			extraBox.setEnabled(enabled);
			if (!enabled) extraBox.setSelected(false);

			percentField.setEnabled(extraBox.isSelected());
			lengthField.setEnabled(extraBox.isSelected());


			ArrayList v=new ArrayList();
			for (int i=0;i<v.size();++i)
				{
				float threshold[] = (float[])v.get(i);
				}

			}
		catch (Exception e) {ErrorLog.report(e);}
		}

	@Override
	public void actionPerformed(ActionEvent e)
		{
		try
			{
			call(null,null);
			}
		catch (Exception x) {ErrorLog.report(x);}
		}



	/**
	 * The length and percent fields, and the extra box itself, start disabled. They become usable
	 * only after the master switch is checked and the next update runs.
	 */
	protected JComponent createExtraPanel()
		{
		try
			{
			JLabel warning = new JLabel(STRINGS[13]);
			warning.setForeground(Color.red);

			BoxPanel p = BoxPanel.create(3,STRINGS[1]);
			p.addComponent(warning,0);
			p.addComponent(extraBox,0);

			p.addLabeled(new JLabel(STRINGS[11]),0,lengthField,10);
			p.addLabeled(new JLabel(STRINGS[12]),0,percentField,10);

			lengthField.setEnabled(false);
			percentField.setEnabled(false);
			extraBox.addActionListener(this);
			extraBox.setEnabled(false);

			return p;
			}
		catch (Exception e) {ErrorLog.report(e);}
		return null;
		}

	/**
	 * The filter box starts disabled. It is enabled only when the master switch is on and the mode
	 * matches, or always in debug mode.
	 */
	protected JComponent createFilterPanel()
		{
		try
			{
			JLabel warning = new JLabel(STRINGS[23]);
			warning.setForeground(Color.red);

			BoxPanel p = BoxPanel.create(3,STRINGS[25]);
			p.addComponent(warning,0);
			p.addComponent(new JLabel(STRINGS[22]),0);
			p.addComponent(filterBox,0);

			p.addLabeled(new JLabel(STRINGS[24]),0,timeoutField,10);
			p.addLabeled(new JLabel(STRINGS[26]),0,widthField,10);

			timeoutField.setEnabled(false);
			widthField.setEnabled(false);
			filterBox.addActionListener(this);
			filterBox.setEnabled(false);

			return p;
			}
		catch (Exception e) {ErrorLog.report(e);}
		return null;
		}

	/**
	 * Builds a seven-row form. The rows at indices 2 and 5 use a one-space label to keep the
	 * secondary and option checkboxes aligned with the fields.
	 */
	protected JComponent createBasicPanel()
		{
		try
			{
			BoxPanel p = BoxPanel.create(3,STRINGS[20]);
			p.addComponent(new JLabel(STRINGS[17]),0);
			p.addComponent(enabledBox,0);

			FormRow form = p.addForm(0,0);
			int row=0;
			form.addRow(row++,new JLabel(STRINGS[18]),sampleRateField);
			form.addRow(row++,new JLabel(STRINGS[16]),ratioField);
			form.addRow(row++,new JLabel(" "),secondaryBox);
			form.addRow(row++,new JLabel(STRINGS[19]),thresholdField);
			form.addRow(row++,new JLabel(STRINGS[14]),limitField);
			form.addRow(row++,new JLabel(" "),optionBox);
			form.addRow(row++,new JLabel(STRINGS[15]),countField);

			// The count field follows the option box directly, independent of the master switch.
			countField.setEnabled(optionBox.isSelected());

			sampleRateField.setEnabled(false);
			ratioField.setEnabled(false);
			thresholdField.setEnabled(false);
			limitField.setEnabled(false);

			optionBox.addActionListener(this);
			enabledBox.addActionListener(this);
			secondaryBox.addActionListener(this);

			return p;
			}
		catch (Exception e) {ErrorLog.report(e);}
		return null;
		}



	@Override
	public boolean checkInput() {return(true);}

	@Override
	public void reset()
		{
		}

	@Override
	public ChangeNotifier getNotifier() {return(null);}

	@Override
	public void saveSettings()
		{
		try
			{
			config.optionEnabled = optionBox.isSelected();
			config.count = FieldParser.parseInt(countField,2,2,50);

			config.enabled = enabledBox.isSelected();
			config.sampleRate = (float)FieldParser.parseDouble(sampleRateField,2000.0,200.0,10000.0);
			config.ratio = (float)FieldParser.parseDouble(ratioField,4.0,2.0,8.0);

			config.secondaryEnabled = secondaryBox.isSelected();
			config.threshold = (float)FieldParser.parseDouble(thresholdField,0.0,0.0,50000.0);
			config.limit = (float)FieldParser.parseDouble(limitField,20000.0,0.0,510000.0);

			config.filterEnabled = filterBox.isSelected();
			// The parsed width is halved before storing. For example, 200.0 typed in the field
			// becomes 100.0f in the config.
			config.width = (float)FieldParser.parseDouble(widthField,200.0,40.0,1000.0)*0.5f;
			config.timeout = (float)FieldParser.parseDouble(timeoutField,5000.0,800.0,10000.0);

			config.extraEnabled = extraBox.isSelected();
			config.length = (float)FieldParser.parseDouble(lengthField,100.0,40.0,1000.0);
			config.percent = (float)FieldParser.parseDouble(percentField,10.0,1.0,99.0);
			}
		catch (Exception e) {ErrorLog.report(e);}
		}

	@Override
	public void refresh()
		{
		try
			{
			updateEnabledStates();
			}
		catch (Exception e) {ErrorLog.report(e);}
		}

	}
