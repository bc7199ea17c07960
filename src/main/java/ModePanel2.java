/*
 * Offers two modes through a pair of radio buttons in one ButtonGroup: the first covers a shot and
 * a receiver SelectorPanel, the second a path SelectorPanel. Each radio action and each change
 * reported by the three selector notifiers is forwarded as one notifyChanged call on
 * secondaryOptions, so outside listeners watch a single notifier. config binds the radio pair and
 * the three selectors to keys that loadFrom and refresh work through. applyTo writes the selected
 * shot values, and sometimes the receiver values too, into an AudioTrackList.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

////////////////////////////////////////////////////////////////////////////////
//
//  Class:		ModePanel2
//
//	Description:	A panel allowing the shot/receiver value to be selected or
//					other attributes to be specified.
//
////////////////////////////////////////////////////////////////////////////////
public class ModePanel2 extends BoxPanel
					   implements ActionListener,
								  ChangeListener2
{
	protected Config4  			 	config = new Config4();
	protected Config3				type = Config3.Shot;

	protected ShotOptions			primaryOptions = new ShotOptions();
	protected ChangeNotifier		secondaryOptions = new ChangeNotifier();

	protected JRadioButton			firstRadio, secondRadio;
	protected ButtonGroup			modeGroup = new ButtonGroup();
	protected SelectorPanel			shotPanel, receiverPanel,
									pathPanel;


	//  CONSTRUCTORS


	public ModePanel2()
	{
		super(Orientation.Vertical, 4, null);
		try	{
			firstRadio = new JRadioButton(strings[15]);
			secondRadio = new JRadioButton(strings[16]);
			firstRadio.addActionListener(this);
			secondRadio.addActionListener(this);
			modeGroup.add(firstRadio);
			modeGroup.add(secondRadio);
			// The ButtonGroup keeps only one radio selected; setSelected does not fire an
			// ActionEvent, so this initial choice sends no change notice.
			firstRadio.setSelected(true);
			pathPanel = new SelectorPanel(3, strings[13]);
			shotPanel = new SelectorPanel(3,strings[8]);
			// Each of these two selectors gets its own pair of labels for each Config3 value, and
			// setType later switches all three panels to the chosen value.
			shotPanel.setLabels(Config3.Shot, strings[6], strings[3]);
			shotPanel.setLabels(Config3.Receiver, strings[4], strings[3]);
			receiverPanel = new SelectorPanel(3,strings[10]);
			receiverPanel.setLabels(Config3.Shot, strings[6], strings[1]);
			receiverPanel.setLabels(Config3.Receiver, strings[4], strings[1]);
			// Registering this panel on each selector's notifier routes their changes into call,
			// which forwards them through secondaryOptions.
			shotPanel.getNotifier().addListener(this);
			receiverPanel.getNotifier().addListener(this);
			pathPanel.getNotifier().addListener(this);
			addComponent(firstRadio, 0);
			addComponent(shotPanel, 0);
			addComponent(receiverPanel, 0);
			addSpace(15);
			addComponent(secondRadio, 0);
			addComponent(pathPanel, 0);
			addSpace(15);
			addEndSpace(12);
			LayoutUtil.apply(this,LayoutUtil.PREFERRED_SIZE,null,true);

			//	Make the settings in this panel
			config.addChoice(strings[7], 0);
			// Both radio buttons are registered under the same key as the choice added just above.
			config.addChoiceButton(strings[7], firstRadio);
			config.addChoiceButton(strings[7], secondRadio);
			config.addSelector(strings[5], pathPanel, strings[12], strings[11]);
			config.addSelector(strings[9], shotPanel, strings[6], strings[3]);
			config.addSelector(strings[14], receiverPanel, strings[6], strings[1]);
		  }
		catch(Exception e)
			{ ErrorLog.log(e); }
	}


	//  BASIC INFO METHODS


	public ShotOptions getPrimaryOptions()
		{ return primaryOptions; }

	public ChangeNotifier getSecondaryOptions()
		{ return secondaryOptions; }


	public void setPaths(String path, String name)
	{
		try	{
				pathPanel.setSelection( path, name );
				// A path selection switches to the second mode; setSelected fires no ActionEvent,
				// so actionPerformed is not run by this step.
				secondRadio.setSelected(true);
			}
		catch(Exception e)
			{ ErrorLog.log(e); }
	}


	public String getPathValue()
		{ return pathPanel.getSelectedValue(); }


	public String getPathName()
		{ return pathPanel.getSelectedName(); }


	//	Returns TRUE if the first mode (the shot and receiver panels) is
	//  selected
	public boolean isFirstRadioSelected()
		{ return firstRadio.isSelected(); }

	public boolean isActive() { return isFirstRadioSelected(); }

	//	The shot and receiver values as a range, 0 where one is not a number
	public double getFrom() { return FieldParser.parseDouble(shotPanel.getSelectedValue(), 0); }

	public double getTo() { return FieldParser.parseDouble(receiverPanel.getSelectedValue(), 0); }

	//	The gathers that went by, counted with the titles of the last
	protected Tracker tracker = new Tracker();

	public void updateInfo(String[] info) { tracker.updateInfo(info); }

	public void addTracks(AudioTrackList tl) { tracker.track(tl); }




	public void applyTo(AudioTrackList tl)
	{
		try	{
				if(tl==null) return;
				//  These labels call for the receiver panel values as well
				String shotName = shotPanel.getSelectedName();
				// Shot names are matched case-insensitively against three labels; strings[3] and
				// strings[1] are also the labels given to the shot and receiver panels above, so
				// those selections apply receiver values as well.
				boolean trace =
					( (shotName.equalsIgnoreCase(strings[3])) ||
					  (shotName.equalsIgnoreCase(strings[1])) ||
					  (shotName.equalsIgnoreCase(strings[2])) );
				if(trace)
				{
					tl.applyShotsAndReceivers(0,
						shotPanel.getSelectedValue() , shotPanel.getSelectedName(),
						receiverPanel.getSelectedValue() , receiverPanel.getSelectedName() );
				}
				else
				{
					tl.applyShots(0,
						shotPanel.getSelectedValue(), shotPanel.getSelectedName() );
				}
		  }
		catch(Exception e)
			{ ErrorLog.log(e); }
	}


	public void applyFilter(Filter f)
	{
		try	{
				shotPanel.applyFilter(f);
				receiverPanel.applyFilter(f);
				pathPanel.applyFilter(f);
			}
		catch(Exception e)
		{ ErrorLog.log(e); }
	}

	public void loadFrom(AttributeSet attributes)
	{
		try	{
				// All panel settings come from one attribute, keyed by strings[0], and are handed
				// to config.
				config.load(attributes.getAttribute(strings[0]));
			}
		catch(Exception e)
			{ ErrorLog.log(e); }
	}


	public void refresh()
	{
		try	{
				config.refresh();
			}
		catch(Exception e)
			{ ErrorLog.log(e); }
	}


	public void setType(Config3 x)
	{
		try	{
				// The type is kept here and passed to all three selectors, whose labels were set
				// per Config3 value in the constructor.
				type = x;
				shotPanel.setType(x);
				receiverPanel.setType(x);
				pathPanel.setType(x);
			}
		catch(Exception e)
			{ ErrorLog.log(e); }
	}


	//  ActionListener
	//	(for the mode radio buttons)


	@Override
	public void actionPerformed(ActionEvent e)
	{
		try	{
				// Runs for either radio button; the event is not passed on, only this panel as the
				// source.
				secondaryOptions.notifyChanged(this, null);
			}
		catch(Exception ex)
			{ ErrorLog.log(ex); }
	}


	//  ChangeListener2


	public void call(Object source, Object data)
	{
		try	{
				// The selector's source and data are dropped; listeners get this panel as source
				// and null data.
				secondaryOptions.notifyChanged(this, null);
			}
		catch(Exception e)
			{ ErrorLog.log(e); }
	}


	//  STRINGS


	private static final String[] strings;
	static
	{
		String[] v={
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
	   };
		//  The stored strings are XOR-masked; unmask them once at load
		for(int n=0; n<v.length; n++)
		{
			char[] chars = v[n].toCharArray();
			for(int c=0; c<chars.length; c++)
			{
				int mask;
				// The mask comes from the character position c % 5, so the pattern repeats every
				// five characters.
				switch(c % 5)
				{
					case 0:  mask = 27; break;
					case 1:  mask = 58; break;
					case 2:  mask = 76; break;
					case 3:  mask = 27; break;
					default: mask = 3;  break;
				}
				chars[c] = (char)(chars[c] ^ mask);
			}
			v[n] = new String(chars).intern();
		}
   		// The field is set only after every entry is unmasked, so no code sees masked values.
   		strings = v;
	}
}
