/*
 * Builds a menu on the given menu bar and routes clicks on its items to the application context.
 * The constructor adds the open, save and add items only when editing is enabled, then always adds
 * report and exit. Each item is created through addMenuItem, so actionPerformed receives its
 * events and identifies the item by reference. Labels come from a static table that is filled when
 * the class loads, so it exists before any constructor runs.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

// MainMenu
// The main menu for the application window.
public class MainMenu implements ActionListener {
	
	protected JMenu menu;
	/**
	 * When editing is disabled, the open, save and add fields stay null, so no event source ever
	 * matches them.
	 */
	protected JMenuItem addItem, openItem, saveItem, reportItem, exitItem;
	
	
	
	// constructor
	public MainMenu(JMenuBar jMenuBar) {
		
		menu = new JMenu(menuLabels[5]);
		
		try {
			
			jMenuBar.add(menu);
			
			if (AppContext2.getInstance().isEditingEnabled()) {
				
				// The order in which items are added here fixes their order in the menu.
				openItem = addMenuItem(menu, menuLabels[3]);
				saveItem = addMenuItem(menu, menuLabels[4]);
				menu.addSeparator();
				
				addItem = addMenuItem(menu, menuLabels[0]);
				menu.addSeparator();
			}
			
			reportItem = addMenuItem(menu, menuLabels[2]);
			exitItem = addMenuItem(menu, menuLabels[1]);
		} catch (Exception e) {
			
			ErrorLog.logException(e);
		}
	}
	
	
	
	// addMenuItem
	// helper method
	protected JMenuItem addMenuItem(JMenu menu, String menuItemText) {
		
		try {

			JMenuItem menuItem = new JMenuItem(menuItemText);
			
			menu.add(menuItem);
			
			// Registering this instance makes every item report to the single actionPerformed
			// below.
			menuItem.addActionListener(this);
			
			return menuItem;
		} catch (Exception e) {
			
			ErrorLog.logException(e);
			
			// On failure the caller's field is set to null, so that item's clicks are never
			// handled.
			return null;
		}
	}
	
	
	
	// actionPerformed
	// an event has occurred
	@Override
	public void actionPerformed(ActionEvent e) {
		
		try {
			
			// This runs before every item's handling, including exit.
			AppContext.getInstance().prepareAction();
			
			if (e.getSource() == addItem) {
				
				InputDialog3 dialog = new InputDialog3(null, menuLabels[0], menuLabels[6], menuLabels[13], menuLabels[12], menuLabels[8]);
				dialog.display(menuLabels[9]);
				
				// If the dialog is cancelled, nothing is applied.
				if (!dialog.accepted) {
					
					return;
				}
				
				Parameters2 params = new Parameters2();
				
				params.size = dialog.getValue(0, 2000.0, 200.0, 12000.0);
				params.step = dialog.getValue(1, 100.0, 25.0, 2000.0);
				params.rangeStart = dialog.getValue(2, 0.0, 0.0, 50000.0);
				params.rangeEnd = dialog.getValue(3, 20000.0, 0.0, 50000.0);
				
				AppContext2.getInstance().applyParameters(params);
			}
			
			// After add is handled, control falls through these checks; none match, so nothing
			// else runs.
			if (e.getSource() == saveItem) {
				
				AppContext2.getInstance().save();
				return;
			}
			
			if (e.getSource() == exitItem) {
				
				AppContext2.getInstance().exit();
				return;
			}
			
			if (e.getSource() == reportItem) {
				
				// Report passes null as the second argument, while open passes label 7.
				ExternalSorter sorter = new ExternalSorter(menuLabels[11], null);
				
				AppContext2.getInstance().setSorter(sorter);
				
				AppContext2.getInstance().runSorter();
				
				return;
			}
			
			if (e.getSource() == openItem) {
				
				ExternalSorter sorter = new ExternalSorter(menuLabels[10], menuLabels[7]);
				
				AppContext2.getInstance().setSorter(sorter);
				
				AppContext2.getInstance().runSorter();
			}
		} catch (Exception e2) {
			
			ErrorLog.logException(e2);
		}
	}
	
	
	
	// decode
	// decodes an encoded string.
	private static String decode(String s) {
		
		char[] chars = s.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			
			int key;
			// The key cycles with the character's position, so index 7 uses the same key as index
			// 2.
			switch (i % 5) {
				case 0: key = 88; break;
				case 1: key = 10; break;
				case 2: key = 119; break;
				case 3: key = 85; break;
				default: key = 117; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		
		return new String(chars).intern();
	}

    // encoded menu labels
    private static final String[] menuLabels;
    static {
        String s0 = decode("");
        String s1 = decode("");
        String s2 = decode("");
        String s3 = decode("");
        String s4 = decode("");
        String s5 = decode("");
        String s6 = decode("");
        String s7 = decode("");
        String s8 = decode("");
        String s9 = decode("");
        String s10 = decode("");
        String s11 = decode("");
        String s12 = decode("");
        String s13 = decode("");
        // The array positions are the indices used throughout the class, so the order must be
        // kept.
        menuLabels = new String[]{s0, s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11, s12, s13};
    }
	
}
