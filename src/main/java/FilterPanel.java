/*
 * Presents a combo box offering a "none" entry plus three variant entries for each column, and
 * keeps a shared FilterSettings object in step with the user's choice. refresh rebuilds the list
 * and preselects the entry whose name matches the stored filter text, so setFilter must run first
 * to have effect. saveSettings turns the selected index back into a column number and one variant
 * flag. updateStatus saves, then labels the choice, and item events reach it only while no rebuild
 * is under way.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class FilterPanel extends BoxPanel implements ItemListener, Configurable2
{
	protected FilterSettings settings;
	protected JComboBox<String> comboBox = new JComboBox<>();
	/**
	 * Starts true so item events fired while the constructor fills the box are ignored until
	 * refresh clears it.
	 */
	protected boolean updating = true;
	protected JLabel statusLabel = new JLabel();
	/**
	 * Kept non-null by setFilter, so refresh can call equalsIgnoreCase on it.
	 */
	protected String filter = "";
	private static final String[] STRINGS;

	// Texts are stored XOR-masked and decoded once when the class is loaded
	static
	{
		// Each character is XORed with a mask that cycles every five positions; the decoded texts
		// are interned once.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];

		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();

			for (int k = 0; k < chars.length; k++)
			{
				int mask;

				switch (k % 5)
				{
					case 0:
						mask = 93;
						break;
					case 1:
						mask = 71;
						break;
					case 2:
						mask = 97;
						break;
					case 3:
						mask = 104;
						break;
					default:
						mask = 16;
						break;
				}

				chars[k] = (char) (chars[k] ^ mask);
			}

			STRINGS[n] = new String(chars).intern();
		}
	}

	public FilterPanel(FilterSettings filterSettings)
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			settings = filterSettings;

			addSpacing(10);
			BoxPanel selectorBox = addBox(Orientation.Horizontal, 3, null, 0);
			selectorBox.addComponent(new JLabel(STRINGS[9]), 0);
			selectorBox.addComponent(comboBox, 10);

			comboBox.addItemListener(this);

			addSpacing(10);

			addComponent(statusLabel, 0);
			refresh();
			comboBox.addItemListener(this);
			addEndSpacing(10);

			updateStatus();
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}

	@Override
	public void refresh()
	{
		try
		{
			updating = true;
			comboBox.removeAllItems();
			comboBox.addItem(STRINGS[3]);
			comboBox.setSelectedIndex(0);

			// Without this check the box holds only entry 0, so saveSettings falls back to column
			// 0.
			if (Checks.isValid(ColumnNames.primaryName(0), true, true))
			{
				for (int i = 1; i <= settings.columnCount; i++)
				{
					comboBox.addItem(String.format(STRINGS[1], i));
					comboBox.addItem(String.format(STRINGS[0], i));
					comboBox.addItem(String.format(STRINGS[2], i));
				}

				// Column i's entries sit at 1+3*(i-1) to 3+3*(i-1); if several names match, the
				// last one wins.
				for (int i = 1; i <= settings.columnCount; i++)
				{
					if (filter.equalsIgnoreCase(ColumnNames.primaryName(i)))
					{
						comboBox.setSelectedIndex(1 + 3 * (i - 1));
					}

					if (filter.equalsIgnoreCase(ColumnNames.secondaryName(i)))
					{
						comboBox.setSelectedIndex(2 + 3 * (i - 1));
					}

					if (filter.equalsIgnoreCase(ColumnNames.tertiaryName(i)))
					{
						comboBox.setSelectedIndex(3 + 3 * (i - 1));
					}
				}
			}

			// Cleared before updateStatus so later user changes are saved again.
			updating = false;
			updateStatus();
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}

	protected void updateStatus()
	{
		try
		{
			saveSettings();
			String statusText = STRINGS[7];

			if (settings.useSecondary)
			{
				statusText = STRINGS[6];
			}

			if (settings.useTertiary)
			{
				statusText = STRINGS[4];
			}

			// Checked last so the primary texts override the others.
			if (settings.usePrimary)
			{
				if (settings.column >= 1)
				{
					statusText = STRINGS[5];
				}
				else
				{
					statusText = STRINGS[8];
				}
			}

			statusLabel.setText(statusText);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}

	public void setFilter(String text)
	{
		try
		{
			filter = text;

			if (filter == null)
			{
				filter = "";
			}
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			if (updating)
				return;
			updateStatus();
		}
		catch (Exception e1)
		{
			ErrorLog.report(e1);
		}
	}

	@Override
	public void reset()
	{
	}

	@Override
	public boolean checkInput()
	{
		return true;
	}

	@Override
	public void saveSettings()
	{
		try
		{
			settings.selection = (String) comboBox.getSelectedItem();
			settings.useTertiary = false;
			settings.usePrimary = false;
			settings.useSecondary = false;
			int selectedColumn = comboBox.getSelectedIndex();

			// Drops the leading entry, then splits by three: index 5 becomes 4, so 4%3=1 sets
			// secondary and column 1+4/3=2.
			if (selectedColumn >= 1)
			{
				selectedColumn--;
				settings.usePrimary = (selectedColumn % 3 == 0);
				settings.useSecondary = (selectedColumn % 3 == 1);
				settings.useTertiary = (selectedColumn % 3 == 2);
				settings.column = 1 + selectedColumn / 3;
			}
			else
			{
				// Entry 0 means primary with column 0, which updateStatus labels separately.
				settings.usePrimary = true;
				settings.column = 0;
			}
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}

	@Override
	public ChangeNotifier getNotifier()
	{
		return null;
	}

}
