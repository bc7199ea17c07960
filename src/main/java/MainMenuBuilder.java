/*
 * Adds one top-level menu to a given menu bar and turns clicks on its items into calls that open a
 * widget through the WidgetManager. Each widget is opened by its class name, with one string slot
 * used for both text arguments. The constructor creates three items, with a separator before the
 * last one. Labels come from a string table filled by the static initializer. Failures are logged
 * through ErrorLog and not passed on, except in raiseError.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenuBuilder implements ActionListener
{
	protected JMenu menu;
	protected JMenuItem stackingVelocityItem;
	protected JMenuItem stackProfileItem;
	protected JMenuItem extraItem;
	protected JMenuItem analysisItem;
	protected JMenuItem lwrsItem;
	protected JMenuItem volumeWellItem;
	protected JMenuItem snapshotItem;

	private static final String[] decodedStrings;

	static
	{
		String[] t = new String[11];
		String[] c = t;
		int i = 0;
		String k = "";
		int m = -1;

		// Each entry is unmasked in place with a repeating five-value XOR key
		label :
		while (true)
		{
			int j = m;
			char[] d = k.toCharArray();
			int s = d.length;
			int q = 0;
			int n = s;
			boolean b = s != 1;

			while (true)
			{
				if (!b)
				{
					char[] z = d;
					int x = q;

					while (true)
					{
						int v;
						char a = z[x];
						int w = q % 5;

						switch (w)
						{
							case 0:
								v = 55;

								break;
							case 1:
								v = 16;

								break;
							case 2:
								v = 57;

								break;
							case 3:
								v = 53;

								break;
							default:
								v = 107;

								break;
						}

						z[x] = (char)(a ^ v);
						q++;

						if (n != 0)
						{
							break;
						}

						z = d;
						x = n;
					}

					b = true;

					continue;
				}

				if (n <= q)
				{
					k = new String(d).intern();

					// The default case fills slot 0, then states 0 to 8 fill slots 1 to 9 in
					// order, and state 9 fills slot 10 and leaves the loop.
					switch (j)
					{
						case 0:
							c[i] = k;
							c = t;
							i = 2;
							k = "";
							m = 1;

							continue label;
						case 1:
							c[i] = k;
							c = t;
							i = 3;
							k = "";
							m = 2;

							continue label;
						case 2:
							c[i] = k;
							c = t;
							i = 4;
							k = "";
							m = 3;

							continue label;
						case 3:
							c[i] = k;
							c = t;
							i = 5;
							k = "";
							m = 4;

							continue label;
						case 4:
							c[i] = k;
							c = t;
							i = 6;
							k = "";
							m = 5;

							continue label;
						case 5:
							c[i] = k;
							c = t;
							i = 7;
							k = "";
							m = 6;

							continue label;
						case 6:
							c[i] = k;
							c = t;
							i = 8;
							k = "";
							m = 7;

							continue label;
						case 7:
							c[i] = k;
							c = t;
							i = 9;
							k = "";
							m = 8;

							continue label;
						case 8:
							c[i] = k;
							c = t;
							i = 10;
							k = "";
							m = 9;

							continue label;
						case 9:
							c[i] = k;

							break label;
						default:
							c[i] = k;
							c = t;
							i = 1;
							k = "";
							m = 0;

							continue label;
					}
				}

				b = false;
			}
		}

		decodedStrings = t;
	}

	public MainMenuBuilder(JMenuBar menuBar)
	{
		menu = new JMenu(decodedStrings[4]);

		try
		{
			menuBar.add(menu);
			stackingVelocityItem = createItem(menu, decodedStrings[3]);
			stackProfileItem = createItem(menu, decodedStrings[1]);
			// The separator divides the first two items from the snapshot item.
			menu.addSeparator();
			snapshotItem = createItem(menu, decodedStrings[2]);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/**
	 * Registers this builder as the item's listener, so actionPerformed receives its clicks.
	 * Returns null if adding fails, and the caller stores that null as the item.
	 */
	protected JMenuItem createItem(JMenu parentMenu, String text)
	{
		try
		{
			JMenuItem item = new JMenuItem(text);

			parentMenu.add(item);
			item.addActionListener(this);

			return item;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);

			return null;
		}
	}

	/**
	 * Always throws: the exception is logged here and then rethrown to the caller.
	 */
	protected void raiseError() throws Exception
	{
		try
		{
			throw new Exception(decodedStrings[0]);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		try
		{
			// The WidgetManager is looked up on every click rather than kept in a field.
			WidgetManager widgetManager = AppContext.getInstance().getWidgetManager();

			// Items are matched by the identity of the event source, and the first match opens its
			// widget and returns, so each click opens at most one widget.
			if (ev.getSource() == volumeWellItem)
			{
				widgetManager.openWidget(VolumeWellTopManagerWidget.class.getName(), decodedStrings[6], decodedStrings[6], true);

				return;
			}

			if (ev.getSource() == lwrsItem)
			{
				widgetManager.openWidget(LwrsWidget.class.getName(), decodedStrings[9], decodedStrings[9], true);

				return;
			}

			if (ev.getSource() == snapshotItem)
			{
				widgetManager.openWidget(Java2D_EnsembleSnapshotViewerWidget.class.getName(), decodedStrings[7], decodedStrings[7], true);

				return;
			}

			if (ev.getSource() == stackProfileItem)
			{
				widgetManager.openWidget(StackProfileCompositeWidget.class.getName(), decodedStrings[8], decodedStrings[8], true);

				return;
			}

			if (ev.getSource() == stackingVelocityItem)
			{
				widgetManager.openWidget(StackingVelocityPickerWidget.class.getName(), decodedStrings[5], decodedStrings[5], true);

				return;
			}

			if (ev.getSource() == analysisItem)
			{
				widgetManager.openWidget(AnalysisWidget.class.getName(), decodedStrings[10], decodedStrings[10], true);

				return;
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
}
