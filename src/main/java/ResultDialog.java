/*
 * A modal dialog that copies numbers from a chosen source table into one column of a target table,
 * matching rows by an integer key, and then stores that column back. The constructor picks the
 * target table from the mode and kind, fills the selectors, and shows the dialog. Because the
 * dialog is application-modal, setVisible does not return until the dialog is disposed. OK runs
 * applyChanges and closes the dialog only when it succeeds, and Cancel just closes it. Picking
 * another source table reloads the source column lists through call and refreshColumns.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ResultDialog extends JDialog implements ChangeListener2, ActionListener {

	protected AppContext2 context;
	protected Cache mode;
	/**
	 * The target table. It stays null when mode and kind match neither branch below, and the
	 * constructor's catch then reports the exception raised at setItems.
	 */
	protected DataTable table;
	protected JButton cancelButton = new JButton(strings[12]);
	protected JButton okButton = new JButton(strings[7]);
	protected String kind;
	protected ComboBox sourceSelector = new ComboBox();
	protected ComboBox sourceValueSelector = new ComboBox();
	protected ComboBox sourceKeySelector = new ComboBox();
	protected ComboBox valueSelector = new ComboBox();
	protected ComboBox keySelector = new ComboBox();
	/**
	 * When checked, applyChanges first overwrites every row of the target value column with the
	 * number typed in valueField.
	 */
	protected JCheckBox scaleCheck = new JCheckBox(strings[2]);
	protected JTextField valueField = new JTextField(strings[6]);
	private static final String[] strings;
	// decodes the XOR-encoded string table, one entry per pass
	static {
		String[] t = new String[21];
		String s = "";
		char[] c;
		int i;
		char _c;
		int lastState = -1;
		int state = -1;
		decode: while (true) {
			state = lastState;
			c = s.toCharArray();
			for (i = 0; i < c.length; i++) {
				switch (i % 5) {
				case 0:
					_c = 0x50;
					break;
				case 1:
					_c = 0x2d;
					break;
				case 2:
					_c = 0x2d;
					break;
				case 3:
					_c = 0x72;
					break;
				default:
					_c = 0x7a;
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
				s = "";
				lastState = 7;
				break;
			case 7:
				t[8] = s;
				s = "";
				lastState = 8;
				break;
			case 8:
				t[9] = s;
				s = "";
				lastState = 9;
				break;
			case 9:
				t[10] = s;
				s = "";
				lastState = 10;
				break;
			case 10:
				t[11] = s;
				s = "";
				lastState = 11;
				break;
			case 11:
				t[12] = s;
				s = "";
				lastState = 12;
				break;
			case 12:
				t[13] = s;
				s = "";
				lastState = 13;
				break;
			case 13:
				t[14] = s;
				s = "";
				lastState = 14;
				break;
			case 14:
				t[15] = s;
				s = "";
				lastState = 15;
				break;
			case 15:
				t[16] = s;
				s = "";
				lastState = 16;
				break;
			case 16:
				t[17] = s;
				s = "";
				lastState = 17;
				break;
			case 17:
				t[18] = s;
				s = "";
				lastState = 18;
				break;
			case 18:
				t[19] = s;
				s = "";
				lastState = 19;
				break;
			case 19:
				t[20] = s;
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

	public ResultDialog(Cache mode, String kind) {
		try {
			this.mode = mode;
			this.kind = kind;
			context = AppContext2.getInstance();
			getContentPane().setLayout(new BorderLayout());
			BoxPanel form = new BoxPanel(Orientation.Vertical,
					3, null);
			FormRow row = form.addForm(3, strings[13], 0);
			int r = 0;
			row.addRow(r++, new JLabel(strings[0]), sourceSelector);
			row.addRow(r++, new JLabel(strings[4]), sourceKeySelector);
			row.addRow(r++, new JLabel(strings[9]), sourceValueSelector);
			sourceSelector.getNotifier().addListener(this);
			// In Geometry mode the kind is compared case-insensitively to choose one of the two
			// geometry tables. In Import mode the kind names the data table, and the query is a
			// fixed prefix followed by that name.
			if (mode == Cache.Geometry) {
				if (kind.equalsIgnoreCase(strings[14])) {
					table = context.getGeometryTable();
				} else if (kind.equalsIgnoreCase(strings[11])) {
					table = context.getAlternateGeometryTable();
				}
			} else if (mode == Cache.Import) {
				table = context.getDataProject().loadTable(kind, strings[5] + kind,
						ColumnNames.DEFAULT);
			}
			row = form.addForm(3, strings[10], 0);
			r = 0;
			row.addRow(r++, new JLabel(strings[4]), keySelector);
			row.addRow(r++, new JLabel(strings[9]), valueSelector);
			row.addRow(r++, new JLabel(" "), scaleCheck);
			row.addRow(r++, new JLabel(strings[3]), valueField);
			// The box starts unchecked, so by default rows without a source match keep their
			// current values.
			scaleCheck.setSelected(false);
			scaleCheck.addActionListener(this);
			keySelector.setItems(table.getColumnNames());
			valueSelector.setItems(table.getColumnNames());
			sourceSelector.setItems(context.getDataProject().getTableNames());
			context.getDataProject().getColumnNames(sourceSelector.getSelectedValue());
			BoxPanel buttons = new BoxPanel(Orientation.Horizontal,
					3, null);
			buttons.addGap(10);
			buttons.addComponent(okButton, 0);
			buttons.addComponent(cancelButton, 0);
			buttons.addGap(10);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			getContentPane().add(form, strings[1]);
			getContentPane().add(buttons, strings[15]);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
			// Runs after the source table list is filled, so the key and value lists start out
			// matching the selected source.
			refreshColumns();
			// After pack the dialog is widened by 200 pixels and keeps its packed height.
			setSize(getSize().width + 200, getSize().height);
			setTitle(strings[8]);
			setLocationRelativeTo(null);
			// The dialog is modal, so the constructor blocks here until the user closes it.
			setVisible(true);
			requestFocus();
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	protected void refreshColumns() {
		try {
			// Both source selectors get the same column list.
			ArrayList<String> columns = context.getDataProject().getColumnNames(sourceSelector.getSelectedValue());
			sourceValueSelector.setItems(columns);
			sourceKeySelector.setItems(columns);
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

	protected Project getProject() {
		try {
			return AppContext2.getInstance().getGeometryProject();
		} catch (Exception e) {
			ErrorLog.report(e);
			return null;
		}
	}

	/**
	 * Only the source selector is registered with this listener, so any other sender is ignored.
	 */
	@Override
	public void call(Object sender, Object e) {
		try {
			if (sender == sourceSelector) {
				refreshColumns();
			}
		} catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	protected boolean applyChanges() {
		int i, j;
		try {
			String valueColumn = valueSelector.getSelectedValue();
			String keyColumn = keySelector.getSelectedValue();
			// Two reserved column names cannot be targets. The method shows an error and returns
			// before changing anything.
			boolean reserved = valueColumn.equalsIgnoreCase(strings[20])
					|| valueColumn.equalsIgnoreCase(strings[19]);
			if (reserved) {
				JOptionPane.showMessageDialog(null, strings[17], " ",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			int keyColumnIndex = table.getColumnIndex(keyColumn);
			int valueColumnIndex = table.getColumnIndex(valueColumn);
			// The index maps each target key to its row. A repeated key aborts before any write;
			// for example, keys 4, 7, 4 stop at the third row. A nonzero SettingsTabs.stopFlag
			// ends this loop and the later ones early, but the method still runs the following
			// steps and stores the column.
			Index rowsByKey = new Index();
			for (i = 0; i < table.getRowCount(); i++) {
				int key = table.getInt(i, keyColumnIndex);
				if (rowsByKey.contains(key)) {
					JOptionPane.showMessageDialog(null,
							strings[18], " ",
							JOptionPane.ERROR_MESSAGE);
					return false;
				} else
					rowsByKey.put(key, i);
				if (SettingsTabs.stopFlag != 0)
					break;
			}
			if (scaleCheck.isSelected()) {
				// The fill value is read from valueField through FieldParser, with -9999.0 and the
				// bounds -1e20 and 1e20 as arguments.
				double fillValue = FieldParser.parseDouble(valueField, -9999.0, -1e+20,
						1e+20);
				for (j = 0; j < table.getRowCount(); j++) {
					table.setDouble(j, valueColumnIndex, fillValue);
					if (SettingsTabs.stopFlag != 0)
						break;
				}
			}
			String sourceName = sourceSelector.getSelectedValue();
			String sourceKeyColumn = sourceKeySelector.getSelectedValue();
			String sourceValueColumn = sourceValueSelector.getSelectedValue();
			// The query is formatted with the source key column, the source value column and the
			// source table name, in that order.
			String sql = String.format(strings[16], sourceKeyColumn, sourceValueColumn, sourceName);
			DataTable sourceTable = context.getDataProject().loadTable(sourceName, sql,
					ColumnNames.DEFAULT);
			int sourceKeyColumnIndex = sourceTable.getColumnIndex(sourceKeyColumn);
			int sourceValueColumnIndex = sourceTable.getColumnIndex(sourceValueColumn);
			int row;
			// Source rows whose key is not in the index are skipped, and a repeated source key
			// leaves the last value. Example: if the target has key 4 at row 0 and key 7 at row 1,
			// source rows (7, 2.5) and (9, 1.0) set row 1 to 2.5 and ignore key 9.
			for (i = 0; i < sourceTable.getRowCount(); i++) {
				int key = sourceTable.getInt(i, sourceKeyColumnIndex);
				double value = sourceTable.getDouble(i, sourceValueColumnIndex);
				if (rowsByKey.contains(key)) {
					row = rowsByKey.get(key);
					table.setDouble(row, valueColumnIndex, value);
				}
				if (SettingsTabs.stopFlag != 0)
					break;
			}
			// Only the value column is written back, to the geometry project or the data project
			// depending on the mode.
			if (mode == Cache.Geometry)
				context.getGeometryProject().storeColumn(table, valueColumn);
			if (mode == Cache.Import)
				context.getDataProject().storeColumn(table, valueColumn);
			return true;
		}

		catch (Exception e) {
			ErrorLog.report(e);
		}
		// Reached only after an exception has been reported, so the dialog stays open.
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				// A failed apply returns early and keeps the dialog open, so the user can change
				// the selection and try again.
				if (!applyChanges())
					return;
				dispose();
			} else if (e.getSource() == cancelButton) {
				dispose();
			}
		} catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

}
