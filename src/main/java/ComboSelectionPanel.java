/*
 * Keeps a FilterSettings object in step with one combo box whose first entry stands alone and
 * whose later entries come three per group. refresh rebuilds the entries and preselects the one
 * matching the filter text. saveSettings turns the selected index into one of three modes and a
 * 1-based group index. updateStatusLabel saves first, then picks a label from those modes. The
 * updating flag keeps events raised during a rebuild from saving a half-built list.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

////////////////////////////////////////////////////////////////////////////////
//
//  Class:		ComboSelectionPanel
//
//	Description:	A panel that lists all options in a single combo box.
//
////////////////////////////////////////////////////////////////////////////////
public class ComboSelectionPanel extends BoxPanel
                                 implements ItemListener, Configurable2
{
	protected FilterSettings				settings;
	protected JComboBox<String>				optionCombo = new JComboBox<>();
	/**
	 * Starts true so item events raised while the constructor fills the combo are ignored until
	 * refresh clears it.
	 */
	protected boolean						updating = true;
	protected JLabel 						statusLabel = new JLabel();
	protected String 						filter = "";

	//  CONSTRUCTORS


	public ComboSelectionPanel(FilterSettings s)
	{
		super(Orientation.Vertical, 3, null);
		try{
				settings = s;
				addSpace(10);
				BoxPanel panel = addPanel(Orientation.Horizontal, 3, null, 0);
				panel.addComponent(new JLabel(strings[5]),0);
				panel.addComponent(optionCombo,10);
				optionCombo.addItemListener(this);
				addSpace(10);
				addComponent(statusLabel, 0);
				refresh();
				optionCombo.addItemListener(this);
				addEndSpace(10);
				updateStatusLabel();
			}
		catch(Exception e)
			{ ErrorLog.log(e); }
	}


	//  METHODS


	@Override
	public void refresh()
	{
		boolean stopEarly = DebugFlags.enabled;
		try	{
				// removeAllItems and addItem fire item events; with updating set, itemStateChanged
				// returns before saving anything from a partly filled combo.
				updating = true;
				optionCombo.removeAllItems();
				optionCombo.addItem(strings[8]);
				optionCombo.setSelectedIndex(0);
				boolean ok = Checks.isAvailable(ColumnNames.primaryName(0), true, true);
				if(ok)
				{
					//  Three entries per group
					for(int i=1; i<=settings.groupCount; i++)
					{
						optionCombo.addItem(String.format(strings[7], i));
						optionCombo.addItem(String.format(strings[6], i));
						optionCombo.addItem(String.format(strings[9], i));
						if(stopEarly) break;
					}
					// Group i sits at indices 3i-2, 3i-1 and 3i in the order added above, so a
					// filter equal to group 2's secondary name selects 2 + 3*1 = 5. A later match
					// replaces an earlier one, and with no match index 0 stays selected.
					for(int i=1; i<=settings.groupCount; i++)
					{
						if(filter.equalsIgnoreCase(ColumnNames.primaryName(i)))
							optionCombo.setSelectedIndex(1 + 3*(i-1));
						if(filter.equalsIgnoreCase(ColumnNames.secondaryName(i)))
							optionCombo.setSelectedIndex(2 + 3*(i-1));
						if(filter.equalsIgnoreCase(ColumnNames.tertiaryName(i)))
							optionCombo.setSelectedIndex(3 + 3*(i-1));
						if(stopEarly) break;
					}
				}
				updating = false;
				updateStatusLabel();
			}
		catch(Exception e)
			{ ErrorLog.log(e); }
	}


	protected void updateStatusLabel()
	{
		try	{
				saveSettings();
				String s = strings[4];
				if(settings.secondaryMode) s = strings[2];
				if(settings.tertiaryMode) s = strings[3];
				// saveSettings leaves one mode on, so these checks act as a choice; the first
				// combo entry gives primaryMode with groupIndex 0 and so strings[1].
				if(settings.primaryMode)
				{
					if(settings.groupIndex < 1) s = strings[1];
					else s = strings[0];
				}
				statusLabel.setText(s);
			}
		catch(Exception e)
			{ ErrorLog.log(e); }
	}


	public void setFilter(String s)
	{
		try	{
				filter = s;
				// null becomes an empty string so refresh can call equalsIgnoreCase on it; the
				// selection only follows the new filter at the next refresh.
				if(filter==null) filter = "";
			}
		catch(Exception e)
			{ ErrorLog.log(e); }
	}


	//	Changes in the selected combo box index trigger an update to the status
	//  label
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		try	{
				if(updating) return;
				updateStatusLabel();
			}
		catch(Exception ex)
			{ ErrorLog.log(ex); }
	}


	//  Inherited from Configurable2:
	//		getNotifier
	//		checkInput
	//		saveSettings
	//		reset


	@Override
	public ChangeNotifier getNotifier()
		{ return null; }


	@Override
	public boolean checkInput()
		{ return true; }


	@Override
	public void saveSettings()
	{
		try	{
			settings.selectedLabel = (String)optionCombo.getSelectedItem();
			settings.tertiaryMode = false;
			settings.primaryMode = false;
			settings.secondaryMode = false;
			// Worked: selectedIndex 5 gives (5-1)%3 = 1, so secondaryMode, and groupIndex (5-1)/3
			// + 1 = 2, matching the positions refresh assigns. An index of -1, with nothing
			// selected, takes the else branch.
			int selectedIndex = optionCombo.getSelectedIndex();
			if(selectedIndex>=1)
			{
				settings.primaryMode = ((selectedIndex-1)%3==0);
				settings.secondaryMode = ((selectedIndex-1)%3==1);
				settings.tertiaryMode = ((selectedIndex-1)%3==2);
				settings.groupIndex = (selectedIndex-1)/3 + 1;
					// 1-based group of three combo entries
				
			}
			else
			{
				settings.primaryMode = true;
					//	With the first entry selected, the first mode stays on
					//  with group index 0
				settings.groupIndex = 0; 
			}
		  }
		catch(Exception e)
			{ ErrorLog.log(e); }
	}


	@Override
	public void reset()
		{}	// DOES NOTHING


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
	   };
		//  The stored strings are XOR-masked; unmask them once at load
		for(int n=0; n<v.length; n++)
		{
			// Each character's mask is picked by its position c % 5, so the pattern repeats every
			// five characters.
			char[] chars = v[n].toCharArray();
			for(int c=0; c<chars.length; c++)
			{
				int mask;
				switch(c % 5)
				{
					case 0:  mask = 38;  break;
					case 1:  mask = 91;  break;
					case 2:  mask = 116; break;
					case 3:  mask = 2;   break;
					default: mask = 106; break;
				}
				chars[c] = (char)(chars[c] ^ mask);
			}
			v[n] = new String(chars).intern();
		}
   		strings = v;
	}
}
