/*
 * A toolbar-style button that opens a popup menu of panels grouped by category when the mouse is
 * pressed on it. The menu is built once on the first press from PanelRegistry, filtered by showAll
 * and the host's type, and reused on later presses. Choosing a menu item creates a new instance of
 * that item's panel class and passes it to a listener that is held only weakly. Failures are sent
 * to ErrorLog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class PopupMenuButton extends JButton implements ActionListener, MouseListener {
	protected DataSource2 host;
	/**
	 * The weak reference lets the listener be collected; once it is cleared, menu choices are
	 * silently dropped.
	 */
	protected WeakReference<PanelListener> listenerRef;
	/**
	 * Built lazily on the first press and never rebuilt, so later changes to the registry or to
	 * showAll are not reflected.
	 */
	protected JPopupMenu popupMenu = null;
	protected boolean showAll = true;

	/**
	 * Two constants: slot 0 is the tooltip and either the icon description or the fallback button
	 * text, and slot 1 is the resource name of the icon.
	 */
	private static final String[] strings;

	// Decodes the string table when the class is loaded
	static {
		// The first pass takes the default branch and fills slot 0, then case 0 fills slot 1 and
		// publishes the array to strings.
		String[] result = new String[2];
		String[] target = result;
		int index = 0;
		String encoded = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int remaining = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						// XORs the char at pos with a key chosen by pos modulo 5, one char per
						// pass, returning to state 1 until pos reaches remaining.
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 62;
								break;
							case 1:
								key = 48;
								break;
							case 2:
								key = 20;
								break;
							case 3:
								key = 116;
								break;
							default:
								key = 17;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (remaining != 0) {
							break;
						}
						work = buffer;
						at = remaining;
					}
					state = 1;
					continue;
				}
				if (remaining <= pos) {
					String decoded = new String(buffer).intern();
					switch (current) {
						case 0:
							target[index] = decoded;
							strings = result;
							break outer;
						default:
							target[index] = decoded;
							target = result;
							index = 1;
							encoded = "";
							next = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
	}

	public PopupMenuButton(DataSource2 host, boolean showAllPanels, PanelListener listener) {
		try {
			this.host = host;
			showAll = showAllPanels;
			listenerRef = new WeakReference<PanelListener>(listener);
			URL iconUrl = ButtonFactory.findResource(strings[1]);
			setToolTipText(strings[0]);
			// When the icon resource is not found, the button shows text instead of an icon.
			if (iconUrl != null)
				setIcon(new ImageIcon(iconUrl, strings[0]));
			else
				setText(strings[0]);
			// Only mouse presses open the menu; this object is registered as an action listener on
			// each menu item, not on the button itself.
			addMouseListener(this);
		}
		catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() instanceof PanelMenuItem) {
				// The menu item's panel serves as a template: newInstance needs an accessible
				// no-arg constructor, and each choice yields a fresh panel instead of the
				// registry's instance.
				Class panelClass = ((PanelMenuItem) e.getSource()).panel.getClass();
				PanelListener listener = listenerRef.get();
				try {
					if (listener != null)
						listener.addPanel((BasePanel) panelClass.newInstance());
				}
				catch (Exception ex2) {
					throw ex2;
				}
			}
		}
		catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	protected void showPopup(MouseEvent e) {
		try {
			if (popupMenu == null) {
				PanelRegistry panelRegistry = PanelRegistry.getInstance();
				// The order of the returned categories sets the order of the submenus.
				ArrayList categories = panelRegistry.getCategories(showAll, host.getType());
				popupMenu = new JPopupMenu();
				for (Iterator categoryIterator = categories.iterator(); categoryIterator.hasNext(); ) {
					String category = (String) categoryIterator.next();
					JMenu categoryMenu = new JMenu(category);
					popupMenu.add(categoryMenu);
					for (Iterator itemIterator = panelRegistry.getPanels(category).iterator(); itemIterator.hasNext(); ) {
						BasePanel item = (BasePanel) itemIterator.next();
						PanelMenuItem menuItem = new PanelMenuItem(item);
						menuItem.addActionListener(this);
						categoryMenu.add(menuItem);
					}
				}
			}
			// Shows the menu at the press point, relative to the component that received the
			// event.
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
			popupMenu.setVisible(true);
		}
		catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	/**
	 * Opens on press rather than click, so the menu appears before the mouse button is released.
	 */
	public void mousePressed(MouseEvent e) {
		try {
			showPopup(e);
		}
		catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

}
