/*
 * Builds a vertical panel in which the user opts in, picks a table from the data project and three
 * of its columns, and turns those choices into a ShapeResult. The constructor lays out the
 * controls, registers the panel as listener on its checkboxes, refresh button and four selectors,
 * and then calls reloadSources, which fills the table list and then the column lists through
 * reloadLists. Choosing another table reloads the columns. Toggling a checkbox or changing the
 * third column fires the shared ChangeNotifier with this panel as sender. createResult loads the
 * chosen table with a formatted query and fills one reused ShapeResult.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class ColumnPickerPanel extends BoxPanel implements ActionListener,
		ChangeListener2 {

	/**
	 * Listeners added to this notifier get fire(this, null) when the include or flag box is
	 * toggled or the third column changes; getHandler exposes it.
	 */
	protected ChangeNotifier handler = new ChangeNotifier();
	protected JCheckBox includeCheck = new JCheckBox(strings[6]);
	protected JCheckBox flagCheck = new JCheckBox(strings[2]);
	protected JCheckBox extraCheck = new JCheckBox(strings[6]);
	protected ComboBox tableSelector = new ComboBox();
	protected JButton refreshButton;
	protected ComboBox firstSelector = new ComboBox();
	protected ComboBox secondSelector = new ComboBox();
	protected ComboBox thirdSelector = new ComboBox();
	/**
	 * createResult fills and returns this one instance, so each call overwrites the fields of the
	 * object an earlier call returned.
	 */
	protected ShapeResult result = new ShapeResult();
	private static final String[] strings;
	// decodes the XOR-encoded string table, one entry per pass
	static {
		String[] t = new String[8];
		String s = "";
		char[] c;
		int i;
		char _c;
		int lastState = -1;
		int state = -1;
		// Each pass XORs s with a five-key cycle chosen by i % 5 and stores it in the slot after
		// lastState (the default branch handles -1 and writes slot 0). It then resets s and
		// advances the state, so slots 0 to 7 are filled in order, and case 6 publishes the array
		// and leaves the loop.
		decode: while (true) {
			state = lastState;
			c = s.toCharArray();
			for (i = 0; i < c.length; i++) {
				switch (i % 5) {
				case 0:
					_c = 0x60;
					break;
				case 1:
					_c = 0x2e;
					break;
				case 2:
					_c = 0x6e;
					break;
				case 3:
					_c = 0x73;
					break;
				default:
					_c = 0x74;
					break;
				}
				c[i] = (char) (c[i] ^ _c);
			}
			s = new String(c).intern();
			switch (state) {
			case 0:
				t[1] = s;
				s = "";
				lastState = 1;
				break;
			case 1:
				t[2] = s;
				s = "";
				lastState = 2;
				break;
			case 2:
				t[3] = s;
				s = "";
				lastState = 3;
				break;
			case 3:
				t[4] = s;
				s = "";
				lastState = 4;
				break;
			case 4:
				t[5] = s;
				s = "";
				lastState = 5;
				break;
			case 5:
				t[6] = s;
				s = "";
				lastState = 6;
				break;
			case 6:
				t[7] = s;
				strings = t;
				break decode;
			default:
				t[0] = s;
				s = "";
				lastState = 0;
				break;
			}
		}
	}

	public ChangeNotifier getHandler() {
		return handler;
	}

	public ColumnPickerPanel() {
		super(Orientation.Vertical, 0, null);
		try {
			addComponent(includeCheck, 0);
			addComponent(flagCheck, 0);
			flagCheck.addActionListener(this);
			includeCheck.addActionListener(this);
			BoxPanel tablePanel = addPanel(0, strings[5], 0);
			tablePanel.addComponent(tableSelector, 0);
			refreshButton = tablePanel.addButton(strings[3], this, 0);
			FormRow form = addForm(0, strings[4], 0);
			form.addRow(0, new JLabel(""), firstSelector);
			form.addRow(1, new JLabel(""), secondSelector);
			form.addRow(2, new JLabel(strings[1]), thirdSelector);
			// call() tells the senders apart: the table selector reloads the columns, the third
			// selector fires a change, and changes in the first or second selector do nothing.
			firstSelector.getNotifier().addListener(this);
			secondSelector.getNotifier().addListener(this);
			thirdSelector.getNotifier().addListener(this);
			tableSelector.getNotifier().addListener(this);
			// Runs only after every selector is placed and wired, so the table list is filled
			// first and the column lists follow for whichever table is selected.
			reloadSources();
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	public ShapeResult createResult()
	{
		try {
			// An unchecked include box yields null, and so does any exception, so callers must
			// handle null.
			if (!isIncluded())
				return null;
			String tableName = tableSelector.getSelectedValue();
			String firstColumn = firstSelector.getSelectedValue();
			String secondColumn = secondSelector.getSelectedValue();
			String thirdColumn = thirdSelector.getSelectedValue();
			// The selected table name is put into the query format, and the same name is the key
			// passed to loadTable.
			String sql = String.format(strings[0], tableName);
			DataTable table = AppContext2.getInstance().getDataProject().loadTable(tableName, sql, ColumnNames.DEFAULT);
			result.setTable(table);
			result.setFirstColumn(firstColumn);
			result.setSecondColumn(secondColumn);
			result.setThirdColumn(thirdColumn);
			result.flagged = isFlagged();
			// Marker size and shape are fixed values and are not read from any control.
			result.markerSize = 13;
			result.markerShape = MarkerShape.FilledOval;
			return result;
		} catch (Exception e) {
			ErrorLog.report(e);
			return null;
		}
	}

	public boolean isFlagged() {
		try {
			return flagCheck.isSelected();
		} catch (Exception e) {
			ErrorLog.report(e);
		}
		return false;
	}

	public boolean isIncluded() {
		try {
			return (includeCheck.isSelected());
		} catch (Exception e) {
			ErrorLog.report(e);
		}
		return false;
	}

	public String getThirdValue() {
		try {
			return thirdSelector.getSelectedValue();
		} catch (Exception ex) {
			ErrorLog.report(ex);
		}
		// Returned only when reading the selector throws.
		return strings[7];
	}

	protected void reloadSources() {
		try {
			Project project = AppContext2.getInstance().getDataProject();
			ArrayList<String> names = project.getTableNames();
			// With no tables the include box is disabled and unchecked, which makes createResult
			// return null.
			includeCheck.setEnabled(names.size() >= 1);
			if (names.size() < 1)
				includeCheck.setSelected(false);
			tableSelector.setItems(names);
			reloadLists();
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	protected void reloadLists() {
		try {
			Project project = AppContext2.getInstance().getDataProject();
			// With no tables all three column lists are emptied rather than asking for the columns
			// of a missing selection.
			if (project.getTableNames().size() < 1) {
				firstSelector.setItems(new ArrayList<String>());
				secondSelector.setItems(new ArrayList<String>());
				thirdSelector.setItems(new ArrayList<String>());
				return;
			}
			String tableName = tableSelector.getSelectedValue();
			// The same column list is given to all three selectors.
			ArrayList<String> cols = project.getColumnNames(tableName);
			firstSelector.setItems(cols);
			secondSelector.setItems(cols);
			thirdSelector.setItems(cols);
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Sources are compared by identity. Refresh rereads the table names and columns, while
			// the two checkboxes only notify listeners.
			if (e.getSource() == refreshButton) {
				reloadSources();
			} else if (e.getSource() == flagCheck) {
				handler.fire(this, null);
			} else if (e.getSource() == includeCheck) {
				handler.fire(this, null);
			}
		} catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	@Override
	public void call(Object sender, Object e) {
		try {
			if (sender == tableSelector) {
				reloadLists();
			} else if (sender == thirdSelector) {
				handler.fire(this, null);
			}
		} catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

}
