/*
 * Menu that lists the internal frames of a DesktopManager below fixed Cascade and Tile items,
 * rebuilt each time the menu opens. menuSelected rebuilds the items and menuDeselected removes
 * them all, so they exist only while the menu is open. actionPerformed runs cascade or tile, or
 * brings the chosen frame to the front and selects it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WindowMenu extends JMenu implements ActionListener, MenuListener
{
	private DesktopManager desktop;
	private JMenuItem cascadeItem;
	private JMenuItem tileItem;
	private final static String[] strings;
	
	public WindowMenu(final DesktopManager desktop) {
		// These two items are created once and added again on each rebuild; their listeners are
		// attached only here.
		this.cascadeItem = new JMenuItem(WindowMenu.strings[1]);
		this.tileItem = new JMenuItem(WindowMenu.strings[2]);
		try {
			this.desktop = desktop;
			this.setText(WindowMenu.strings[0]);
			this.cascadeItem.addActionListener(this);
			this.tileItem.addActionListener(this);
			this.addMenuListener(this);
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public void menuCanceled(final MenuEvent menuEvent) {
	}
	
	@Override
	public void menuDeselected(final MenuEvent menuEvent) {
		// Clearing on close means the next opening builds fresh items that match the frames open
		// at that moment.
		this.removeAll();
	}
	
	@Override
	public void menuSelected(final MenuEvent menuEvent) {
		try {
			this.rebuildWindowList();
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		try {
			if (actionEvent.getSource() == this.cascadeItem) {
				this.desktop.cascadeFrames();
			}
			else if (actionEvent.getSource() == this.tileItem) {
				this.desktop.tileFrames();
			}
			else if (actionEvent.getSource() instanceof WindowMenuItem) {
				final WindowMenuItem windowMenuItem = (WindowMenuItem)actionEvent.getSource();
				// JInternalFrame.setSelected can throw PropertyVetoException; the catch below logs
				// it, and the frame stays in front.
				WindowMenuItem.getFrame(windowMenuItem).moveToFront();
				WindowMenuItem.getFrame(windowMenuItem).setSelected(true);
			}
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * Rebuilds in a fixed order: clear, Cascade, Tile, a separator if there are frames, then one
	 * item per frame in getAllFrames order.
	 */
	private void rebuildWindowList() {
		final boolean toggle = DesktopManager.toggle;
		try {
			this.removeAll();
			final JInternalFrame[] allFrames = this.desktop.getAllFrames();
			try {
				this.add(this.cascadeItem);
				this.add(this.tileItem);
				// The separator is added only when at least one frame item will follow it.
				if (allFrames.length > 0) {
					this.addSeparator();
				}
			}
			catch (Exception ex) {
				throw ex;
			}
			try {
				try {
					// With no frames, Cascade and Tile stay visible but disabled.
					this.cascadeItem.setEnabled(allFrames.length > 0);
					this.tileItem.setEnabled(allFrames.length > 0);
					int index = 0;
					while (index < allFrames.length) {
						final WindowMenuItem windowMenuItem = new WindowMenuItem(this, allFrames[index]);
						// Only the item for the first frame that getAllFrames returns gets state
						// true; every other item gets false.
						windowMenuItem.setState(index == 0);
						// Each new item reports to this menu, so clicks reach the WindowMenuItem
						// branch of actionPerformed.
						windowMenuItem.addActionListener(this);
						this.add(windowMenuItem);
						++index;
						if (toggle) {
							break;
						}
					}
				}
				catch (Exception ex2) {
					throw ex2;
				}
			}
			catch (Exception ex3) {
				throw ex3;
			}
		}
		catch (Exception ex4) {
			ErrorLog.log(ex4);
		}
	}
	
	// Decodes the string table
	static {
		// Three entries built by the same XOR loop: the first pass fills slot 0, then states 0 and
		// 1 fill slots 1 and 2, and state 1 ends the loop.
		final String[] decoded = new String[3];
		int slot = 0;
		String s = "";
		int next = -1;
	outer:
		while (true) {
			final int current = next;
			final char[] chars = s.toCharArray();
			final int length = chars.length;
			int position = 0;
			boolean checkEnd = length != 1;
			while (true) {
				if (!checkEnd) {
					int index = position;
					while (true) {
						final char ch = chars[index];
						int key;
						switch (position % 5) {
							case 0:
								key = 39;
								break;
							case 1:
								key = 119;
								break;
							case 2:
								key = 30;
								break;
							case 3:
								key = 36;
								break;
							default:
								key = 104;
								break;
						}
						chars[index] = (char) (ch ^ key);
						++position;
						if (length != 0) {
							break;
						}
						index = length;
					}
					checkEnd = true;
					continue;
				}
				if (length <= position) {
					s = new String(chars).intern();
					switch (current) {
						case 0:
							decoded[slot] = s;
							slot = 2;
							s = "";
							next = 1;
							continue outer;
						case 1:
							decoded[slot] = s;
							break outer;
						default:
							decoded[slot] = s;
							slot = 1;
							s = "";
							next = 0;
							continue outer;
					}
				}
				checkEnd = false;
			}
		}
		strings = decoded;
	}
}
