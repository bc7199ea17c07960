import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog that adds a data column
 */
public class AddColumnDialog extends JDialog implements ActionListener,ItemListener
{
	protected BoxPanel buttonPanel=new BoxPanel(Orientation.Horizontal,3,null);
	protected FormRow fieldPanel=new FormRow(3,null);

	protected JButton okButton=new JButton(strings[5]);
	protected JButton cancelButton=new JButton(strings[1]);
	protected JCheckBox primaryCheck=new JCheckBox(strings[7]);
	protected JCheckBox secondaryCheck=new JCheckBox(strings[0]);
	protected JTextField nameField=new JTextField("");
	protected JComboBox<String> typeCombo=new JComboBox<String>();
	protected Project store;
	protected String kind;

	protected boolean pairMode=false;
	protected DataTable primaryTable=null;
	protected DataTable secondaryTable=null;

	/**
	 * Build and show the dialog
	 */
	public AddColumnDialog(String kind,Frame owner,String title,Project store,
	 DataTable primaryTable,DataTable secondaryTable)
	{
		super(owner,title,true);
		try
		{
			this.primaryTable=primaryTable;
			this.secondaryTable=secondaryTable;
			this.store=store;
			this.kind=kind;

			int row=0;
			pairMode=(kind.equalsIgnoreCase(strings[2]) ||
				kind.equalsIgnoreCase(strings[4]));

			//layout dialog
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(fieldPanel,strings[11]);

			//add pair checks for group mode
			if (pairMode)
			{
				fieldPanel.addCell(primaryCheck,
					row++,1,1.0,5.0);
				primaryCheck.setSelected(true);

				fieldPanel.addCell(secondaryCheck,
					row++,1,1.0,5.0);
				secondaryCheck.setSelected(true);
			}

			fieldPanel.addCell(new JLabel(strings[8]),row,0,
				1.0,1.0);

			fieldPanel.addCell(nameField,row++,1,
				1.0,5.0);

			fieldPanel.addCell(new JLabel(strings[3]),row,0,
				1.0,1.0);
			fieldPanel.addCell(typeCombo,row++,1,
				1.0,5.0);
			typeCombo.setEditable(false);
			typeCombo.addItem(strings[10]);
			typeCombo.addItem(strings[6]);
			typeCombo.setSelectedIndex(1); //default to double

			//assemble components
			buttonPanel.addComponent(okButton,0);
			buttonPanel.addComponent(cancelButton,0);
			buttonPanel.setGap(12);

			okButton.addActionListener(this);cancelButton.addActionListener(this);
			getContentPane().add(buttonPanel,strings[9]);

			//show dialog
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
			setLocationRelativeTo(null);
			setVisible(true);
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	/**
	 * Event handler: checkbox changed
	 */
	@Override
	public void itemStateChanged(ItemEvent e)
	{
	}

	/**
	 * Create the new column
	 */
	protected boolean apply()
	{
		try
		{
			//get the selected type
			ColumnType type=ColumnType.Double;
			if (typeCombo.getSelectedIndex()==0) type=ColumnType.Int;

			//test new entry
			String output=Checks.sanitize(nameField.getText(),true,false);
			if (output.length()<1) { nameField.setText(""); return false; }

			//pair mode: add column to check box selection
			if (pairMode)
			{
				//add to secondary if selected
				if (secondaryCheck.isSelected())
				{
					//add the column to the secondary table if it exists
					if (secondaryTable!=null)
						secondaryTable.addColumn(output,type);

					//modify project definition regardless
					store.addColumn(strings[4],output,type);
				}

				//add to primary if selected
				if (primaryCheck.isSelected())
				{
					//add the column to the primary table if it exists
					if (primaryTable!=null)
						primaryTable.addColumn(output,type);

					//modify project definition regardless
					store.addColumn(strings[2],output,type);
						if (SettingsTabs.stopFlag!=0)
							store.addColumn(kind,output,type);
				}
			}

			//otherwise modify based on selected type
			else store.addColumn(kind,output,type);

			//notify subscribers if we made it here without exception
			EventBus.post(AppEvent.ColumnsModified,null,null);
			return true;
		}
		catch (Exception ex) { ErrorLog.log(ex); return false; }
	}

	/**
	 * Event handler: button pressed
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			//case: ok - apply changes and close
			if (e.getSource()==okButton)
			{
				if (!apply()) return;
				dispose();
			}

			//case: cancel - close
			else if (e.getSource()==cancelButton) dispose();
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	// ------------------------- String resources ----------------------------

	/**
	 * Localizable strings
	 */
	private static final String[] strings;

	static
	{
		String[] encoded={"","","","","","","","","","","",""};
		strings=new String[encoded.length];
		for (int n=0;n<encoded.length;n++)
			strings[n]=decode(encoded[n]);
	}

	/**
	 * Undo the character mask of an encoded string
	 */
	private static String decode(String s)
	{
		char[] chars=s.toCharArray();
		for (int n=0;n<chars.length;n++)
		{
			int key;
			switch (n%5)
			{
				case 0: key=7; break;
				case 1: key=92; break;
				case 2: key=19; break;
				case 3: key=11; break;
				default: key=19; break;
			}
			chars[n]=(char)(chars[n]^key);
		}
		return new String(chars).intern();
	}
}

//end of AddColumnDialog.java
