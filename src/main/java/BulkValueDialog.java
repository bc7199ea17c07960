/*
 * Lets the user pick a column of the current data table and overwrite every row of it with one
 * typed number. The constructor builds the form, progress bar and buttons, and showDialog resets
 * state, reloads the column list and opens the dialog modally. Changing the column selection
 * reruns validateField through call(), which enables or disables the OK button. Pressing OK runs
 * applyChange: revalidate, confirm, write each row, flush, and then close with applied set to
 * true.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
	Dialog to set all data values in a column to a certain value.
 */
public class BulkValueDialog extends JDialog implements ActionListener, ItemListener, ProgressListener, ChangeListener2
{
	// Controls
	protected JButton okButton = new JButton(strings[3]);
	protected JButton cancelButton = new JButton(strings[9]);
	protected ComboBox fieldCombo = new ComboBox();
	protected JTextField valueField = new JTextField("");
	protected JLabel statusLabel = new JLabel(" ");
	protected JProgressBar progressBar = new JProgressBar();
	
	// Other
	public boolean applied = false;

	/* Strings start */
	private static final String[] strings;

	static
	{
		// The table is filled once at class load, and every label, layout constraint and blocked
		// column name elsewhere is read from it by position, so the entry order must be kept.
		strings = new String[] {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
		};
	}

	// Each character is XORed with a repeating five-value key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key is picked by position modulo 5, so index 7 uses 7 % 5 = 2 and gets 97.
			// Because XOR undoes itself, running the same routine on a result gives back its
			// input.
			switch (i % 5)
			{
				case 0:
					key = 43;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 31;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	/* Strings end */

	public BulkValueDialog()
	{
		try
		{
			getContentPane().setLayout(new BorderLayout());

			BoxPanel mainPanel = new BoxPanel(Orientation.Vertical, 3, null);
			FormRow formRow = mainPanel.addForm(3, null, 0);
			formRow.setRow(0, new JLabel(strings[5]), fieldCombo);
			formRow.setRow(1, new JLabel(strings[8]), valueField);

			fieldCombo.setCaption(strings[4]);
			// Subscribing here means each change of column selection reaches call(), which re-runs
			// validateField.
			fieldCombo.getChangeEvent().addListener(this);

			mainPanel.addItem(statusLabel, 0);
			// A maximum of 1000 gives setProgress tenth-of-a-percent steps.
			progressBar.setMaximum(1000);
			mainPanel.addItem(progressBar, 0);
			mainPanel.setPadding(10);

			BoxPanel buttonsPanel = new BoxPanel(Orientation.Horizontal, 3, null);
			buttonsPanel.addItem(okButton, 0);
			buttonsPanel.addItem(cancelButton, 0);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			buttonsPanel.setPadding(10);

			getContentPane().add(mainPanel, strings[7]);
			getContentPane().add(buttonsPanel, strings[6]);

			// Application modality makes setVisible in showDialog block until the dialog is
			// disposed or hidden.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(HIDE_ON_CLOSE);
			pack();
			// Widens the packed size by 50 pixels and keeps the packed height.
			setSize(getSize().width + 50, getSize().height);
			setTitle(strings[2]);
			setLocationRelativeTo(null);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void setProgress(double progress) // 0-100
	{
		try
		{
			// Values are clamped to 0..99.99 and then scaled by ten, so 42.5 becomes 425 and 150
			// becomes 999. The bar therefore never reaches its maximum of 1000.
			progress = Math.min(Math.max(progress, 0), 99.99);
			progressBar.setValue((int) (progress * 10));
			// applyChange runs its loop on the event thread, so a normal repaint request would
			// only show after the loop ends.
			progressBar.paintImmediately(0, 0, 500, 30); // repaint right away, the event thread is busy
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void showMessage(String message)
	{
	}

	protected Project getCurrentModel()
	{
		try
		{
			return AppContext2.getInstance().getProject();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}

		return null;
	}

	@Override
	public void itemStateChanged(ItemEvent evt)
	{
	}

	protected void loadFields()
	{
		try
		{
			DataTable2 dataTable = AppContext2.getInstance().getDataManager().getTable();
			fieldCombo.setItems(dataTable.getColumnNames());
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void showDialog()
	{
		try
		{
			// Cleared so the caller sees the result of this showing only.
			applied = false;

			loadFields();

			progressBar.setValue(0);

			// Runs before setVisible so the OK button state matches the first selection, because
			// setVisible blocks.
			validateField();

			setVisible(true);
			requestFocus();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	protected boolean validateField()
	{
		try
		{
			String field = fieldCombo.getSelectedText();

			// Comparison ignores case. A match with any of the six table entries disables OK and
			// shows the status in red.
			boolean invalid = field.equalsIgnoreCase(strings[16]) || 
			 field.equalsIgnoreCase(strings[11]) ||
			 field.equalsIgnoreCase(strings[13]) ||
			 field.equalsIgnoreCase(strings[17]) ||
			 field.equalsIgnoreCase(strings[14]) ||
			 field.equalsIgnoreCase(strings[10]);

			if (invalid)
			{
				okButton.setEnabled(false);
				statusLabel.setText(strings[15]);
				statusLabel.setForeground(Color.red);
				return false;
			}
			else
			{
				statusLabel.setText(strings[12]);
				okButton.setEnabled(true);
				return true;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}

		return false;
	}

	@Override
	public void call(Object sender, Object args)
	{
		try
		{
			validateField();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	protected void applyChange()
	{
		try
		{
			boolean testMode = Options.testMode;

			// Checked again in case the selection changed without a change event.
			if (!validateField())
			{
				return;
			}
			
			// ask if user is sure
			String field = fieldCombo.getSelectedText();
			// Any answer other than OK, including closing the prompt, leaves the table untouched.
			int response = JOptionPane.showConfirmDialog(BulkValueDialog.this, strings[1] + field + "", strings[0], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
			if (response != JOptionPane.OK_OPTION)
			{
				return;
			}
			
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			DataTable2 dataTable = AppContext2.getInstance().getDataManager().getTable();
			int fieldIndex = dataTable.getColumnIndex(field);
			ColumnType fieldType = dataTable.getColumnType(fieldIndex);

			// Int and Short columns share the int path. Every other column type is written as a
			// float.
			if (fieldType == ColumnType.Int || fieldType == ColumnType.Short)
			{
				int value = FieldParser.parseInt(valueField, 0, -100000000, 100000000);
				for (long l = 0; l < dataTable.getRowCount(); l++)
				{
					dataTable.setInt(l, fieldIndex, value);

					// With 25000 rows, progress updates at rows 0, 10000 and 20000, giving 0, 40
					// and 80 percent.
					if (l % 10000 == 0)
					{
						setProgress(100.0 * l / dataTable.getRowCount());
					}

					// In test mode only row 0 is written.
					if (testMode) break;
				}
			}
			else
			{
				// The value is parsed as a double and then narrowed to float, so it can lose
				// precision.
				float value = (float) FieldParser.parseDouble(valueField, 0.0, -1.0 * 1e8, 1.0 * 1e8);
				for (long l = 0; l < dataTable.getRowCount(); l++)
				{
					dataTable.setFloat(l, fieldIndex, value);

					if (l % 10000 == 0)
					{
						setProgress(100.0 * l / dataTable.getRowCount());
					}

					if (testMode) break;
				}
			}

			// Flushes once, after all rows have been written.
			dataTable.flush();

			setCursor(Cursor.getDefaultCursor());
			progressBar.setValue(0);

			// Set only when the whole write succeeds. If an exception is thrown, this line is
			// skipped and applied stays false.
			applied = true;
			this.dispose();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/* Event Handlers Start */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			if (evt.getSource() == okButton)
			{
				applyChange();
			}
			else if (evt.getSource() == cancelButton)
			{
				this.dispose();
			}
		}
		catch (Exception ex)
		{
			setCursor(Cursor.getDefaultCursor());
			ErrorLog.log(ex);
		}
	}
	/* Event Handlers End */
}
