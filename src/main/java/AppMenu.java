/*
 * Adds one menu to a supplied menu bar, with a single item that opens an ItemEditorDialog, and
 * handles that item's clicks itself. Labels come from the strings table decoded in the static
 * block. Failures are handed to ErrorLog instead of propagating, except in throwError, which
 * reports and then rethrows.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class AppMenu implements ActionListener
{
	/**
	 * These initializers can read strings because the static block finishes before any instance is
	 * constructed.
	 */
	protected JMenu menu=new JMenu(strings[0]);
	protected JMenuItem openItem;
	protected JMenu toolsMenu=new JMenu(strings[2]);
		
	public AppMenu(JMenuBar mb)
	{
		try
		{
			mb.add(menu);		
			openItem=createItem(menu,strings[1]);
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}	
	/**
	 * Registers this object as the listener, so actionPerformed must compare event sources to tell
	 * items apart; returns null if creation fails.
	 */
	protected JMenuItem createItem(JMenu menu, String commandString)
	{
		try
		{
			JMenuItem item=new JMenuItem(commandString);
			menu.add(item);
			item.addActionListener(this);
			return(item);
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
			return(null);
		}
	}
	protected void throwError()throws Exception
	{
		try
		{
			throw new Exception (strings[3]);
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
			throw e;
		}
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if(e.getSource()==openItem){ new ItemEditorDialog();}
		}
		catch(Exception e2)
		{
			ErrorLog.report(e2);
		}
	}

	private static final String[] strings;
	static
	{
		// each entry is XOR-encoded with a repeating five-character key
		String[] encoded={"","","",""};
		String[] str=new String[encoded.length];
		// Character x uses the key value picked by x mod 5; for example, x=7 gives 2 and key 13.
		for(int isz=0;isz<encoded.length;isz++)
		{
			char[] sar=encoded[isz].toCharArray();
			int x=0;
			while (x<sar.length)
			{
				int xx;
				switch (x % 5)
				{
					case 0:
						xx=83;
						break;
					case 1:
						xx=50;
						break;
					case 2:
						xx=13;
						break;
					case 3:
						xx=30;
						break;
					default:
						xx=127;
						break;
				}
				sar[x]^=xx;
				x++;
			}
			str[isz]=new String(sar).intern();
		}
		strings=str;
	}
}
