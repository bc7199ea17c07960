/*
 * Edits a list of item rows, each holding a label, unit, integer index and column type, through a
 * fixed grid of row panels. It keeps the list in a comma-separated file and exports it against the
 * current document's table. The rows list is the model: loadItems fills it from the file,
 * writeRowsToUi copies it to the panels, and edits flow back through call and actionPerformed,
 * which save the file after most changes. Panel x shows rows.get(x), and panels past the end of
 * the list are made inactive. When DebugFlags3.Limit_Items is set, most loops stop after their
 * first element.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ItemListDialog extends JDialog implements ChangeListener2,ActionListener,ProgressListener
{
	/**
	 * Index x here matches panel x in rowPanels, so adding or removing a row shifts what every
	 * later panel shows.
	 */
	public ArrayList<DebugFlags3> rows=new ArrayList<DebugFlags3>();
	protected ArrayList<RowPanel> rowPanels=new ArrayList<RowPanel>();
	protected JTextField filePathField=new JTextField("");
	protected AppContext2 app;
	protected JButton
		saveButton,
		saveAsButton,		
		openButton,
		addButton=new JButton(strings[1]),
		cancelButton=new JButton(strings[19]),
		okButton=new JButton(strings[15])
	;
	protected FilePanel pathChooser;
	/**
	 * Unit-box choices: labelOptions or unitOptions when the row's name box selects the matching
	 * entry, otherwise defaultOptions; all stay null until open runs.
	 */
	protected ArrayList<String>
		labelOptions,
		unitOptions,
		defaultOptions
	;
	public ItemListDialog()
	{
		super();
		try
		{
			app=AppContext2.instance();
			
			
			getContentPane().setLayout (new BorderLayout());	
			
			BoxPanel vb=new BoxPanel(Orientation.Vertical,3,null);

				/*export path chooser*/
				pathChooser=new FilePanel(true,false,0,strings[11],this);
				vb.addComponent(pathChooser,0);
			
					/*load save controls*/
					BoxPanel hbPathBar=vb.addBox(0,strings[6],0);
						hbPathBar.addComponent(filePathField,10);
							filePathField.setEditable(false);
						
						saveButton=hbPathBar.createButton(strings[14],this,0);
						saveAsButton=hbPathBar.createButton(strings[16],this,0);
						openButton=hbPathBar.createButton(strings[18],this,0);
						
							// The list file path is restored from settings, falling back to a file
							// under the base directory; the export path defaults to empty.
							String defaultPath=AppContext.instance().getBaseDir()+""+strings[4];
							String loadPath=AppContext.instance().getSettings().get(strings[12],defaultPath);
						filePathField.setText(loadPath);
							String exportPath=AppContext.instance().getSettings().get(strings[7],"");
						pathChooser.showText(exportPath);

			
			
					/*create controls*/
					BoxPanel hbCreateBar=vb.addBox(3,null,0);
						addButton=hbCreateBar.createButton(strings[1],this,0);
					hbCreateBar.addGap(10);
						cancelButton=hbCreateBar.createButton(strings[19],this,0);			
						okButton=hbCreateBar.createButton(strings[13],this,0);
			
			
			FormRow fr=vb.addForm(0,"",0);			

				ArrayList<String> typeList=new ArrayList<String>();
					typeList.add(ColumnType.Int.Description);
				typeList.add(ColumnType.Short.Description);
					typeList.add(ColumnType.Float.Description);			
				ArrayList<String>nameList=new ArrayList<String>();
					nameList.add(strings[20]);
				nameList.add(strings[0]);
					nameList.add(strings[2]);
			int row=0;
				double nameDiv=1,unitDiv=3,typeDiv=1,removeDiv=1;
					fr.addCell(new JLabel(" "),row,0,0,0);
					 fr.addCell(new JLabel(strings[10]),row,1,0,nameDiv);
					 fr.addCell(new JLabel(strings[3]),row,2,0,unitDiv);
				fr.addCell(new JLabel(strings[5]),row,3,0,typeDiv);
					 fr.addCell(new JLabel(strings[17]),row,4,0,removeDiv);
				row++;
			
			// Builds a fixed 25 panels, so at most 25 rows can be shown or edited even if the file
			// holds more; with Limit_Items only one is built.
			for(int x=0;x<25;x++)
			{
				RowPanel rp=new RowPanel(this);				
				rowPanels.add(rp);
				
					fr.addCell(rp.removeButton,row,0,0,0);				
					fr.addCell(rp.nameBox,row,1,0,nameDiv);
				fr.addCell(rp.unitBox,row,2,0,unitDiv);
				fr.addCell(rp.valueField,row,3,0,typeDiv);
					fr.addCell(rp.typeBox,row,4,0,removeDiv);
				
				// Every control reports to this dialog, which finds the sending panel by comparing
				// the event source with each panel's controls.
				rp.valueField.addActionListener(this);
				rp.removeButton.addActionListener(this);
				rp.nameBox.events().addListener(this);
				rp.unitBox.events().addListener(this);
				rp.typeBox.events().addListener(this);
				
				rp.nameBox.setOptions(nameList);
				rp.typeBox.setOptions(typeList);
				
				row++;
				if(DebugFlags3.Limit_Items){break;}
			}
			
			
			vb.addSpacer(3,null,10);

			getContentPane().add(vb,strings[8]);
			
			LayoutUtil.fixSizes(vb,-2,null,true);
			setModalityType(ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(HIDE_ON_CLOSE);
			pack();
			setSize(this.getWidth()+300,600);
			setTitle(strings[9]);
			setLocationRelativeTo(null);			
			// Reads the file named in filePathField so rows exist before the dialog is first
			// shown.
			loadItems();
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}
	
	public void open()
	{
		try
		{
			app=AppContext2.instance();
			// Shows an error and leaves the dialog hidden when the application reports the named
			// resource as unavailable.
			if(!app.isAvailable(strings[21])){JOptionPane.showMessageDialog(null,strings[22],"",JOptionPane.ERROR_MESSAGE); return;}
			
			// The option lists are refreshed on every open, before syncRowTypes hands them to the
			// unit boxes and writeRowsToUi selects saved values in them.
			unitOptions=getDataSet().getValues(strings[0]);
			labelOptions=getDataSet().getValues(strings[20]);
			defaultOptions=app.getDocument().getTable().getColumnNames();
						
			syncRowTypes();
			writeRowsToUi();
			setVisible(true);
			requestFocus();
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}
	@Override
	public void setProgress(double value)
	{
		try
		{
			// Exporter progress is only printed to standard output.
			System.out.println(strings[23]+value);
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}
	public void acceptName(String name){}	
	public void updateRowStates()
	{
		try
		{
			// Example: with 3 rows, panels 0 to 2 become active and panels 3 to 24 inactive.
			int rowCount=rows.size();
			for(int x=0;x<rowPanels.size();x++)
			{
				RowPanel rp=rowPanels.get(x);				
				rp.setActive(x<rowCount);
			
				if(DebugFlags3.Limit_Items){break;}
			}
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}
	protected void syncRowTypes()
	{
		try
		{
			for(RowPanel rp:rowPanels)
			{
				populateOptions(rp.nameBox,rp.unitBox);
				
				if(DebugFlags3.Limit_Items){break;}
			}
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}
	/**
	 * Picks the target box's options from the source box's selection, compared case-insensitively.
	 * When Limit_Items is set the early returns are skipped, so the default options are applied
	 * last whichever branch matched.
	 */
	protected void populateOptions(OptionBox sourceBox, OptionBox targetBox)
	{
		try
		{
			String type=sourceBox.getSelected();
			if(type.equalsIgnoreCase(strings[20]))
			{
				targetBox.setOptions(labelOptions);
				if(!DebugFlags3.Limit_Items){return;}
			}
			if(type.equalsIgnoreCase(strings[0]))
			{
				targetBox.setOptions(unitOptions);
				if(!DebugFlags3.Limit_Items){return;}
			}			
			targetBox.setOptions(defaultOptions);			
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}
	/**
	 * Returns null after reporting a failure, so a caller's next call on the result throws into
	 * that caller's own handler.
	 */
	protected Project getDataSet()
	{	
		try
		{
			return(AppContext2.instance().getProject());
			
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
			return(null);
		}			
	}
	protected void readRowsFromUi()
	{
		try
		{
			for(int x=0;x<rows.size()&&x<rowPanels.size();x++)
			{
				RowPanel rp=rowPanels.get(x);
				DebugFlags3 row=rows.get(x);
				
				row.label=rp.nameBox.getSelected();
				row.unit=rp.unitBox.getSelected();
				// An index that does not parse as an integer is stored as -9999 instead of
				// abandoning the rest of the row.
				try{row.index=Integer.parseInt(rp.valueField.getText());}
				catch(Exception pe){row.index=-9999;}
				
				row.type=ColumnType.typeFromDescription(rp.typeBox.getSelected());
				
				if(DebugFlags3.Limit_Items){break;}
			}
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}
	protected void writeRowsToUi()
	{
		try
		{
			for(int x=0;x<rows.size()&&x<rowPanels.size();x++)
			{
				RowPanel rp=rowPanels.get(x);
				rp.nameBox.setSelected(rows.get(x).label);
					// Unit options depend on the name just selected, so they are rebuilt before
					// the saved unit is selected; the other order would select against the
					// previous option list.
					populateOptions(rp.nameBox,rp.unitBox);
				rp.unitBox.setSelected(rows.get(x).unit);
				
				rp.typeBox.setSelected(rows.get(x).type.Description);
				rp.valueField.setText(Integer.toString(rows.get(x).index));
				
				if(DebugFlags3.Limit_Items){break;}
			}
			// Runs after the copy so the active panels match the current row count, including
			// after a removal.
			updateRowStates();
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}	
	}
	protected void saveItems()
	{
		BufferedWriter bw=null;
		try
		{
			bw=new BufferedWriter(new FileWriter(filePathField.getText()));
			// The header gets the row count and the constant 4, matching the four values written
			// per row; for example, 3 rows give 3 and 4, followed by 3 data lines.
			bw.write(String.format(strings[26],rows.size(),4));
			bw.newLine();
			for(int x=0;x<rows.size();x++)
			{
				DebugFlags3 row=rows.get(x);
				bw.write(String.format(strings[25],row.label,row.unit,row.index,row.type.Description));
				bw.newLine();
				
				if(DebugFlags3.Limit_Items){break;}
			}
			bw.close();		
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
			try { if (bw != null) bw.close(); } catch (Exception e2) { }
		}
	}

	protected void loadItems()
	{
		BufferedReader reader=null;
		try
		{
			rows.clear();
			// A missing file is created from the current empty list, so later opens and saves find
			// it.
			if(!FileUtil.exists(filePathField.getText())){writeRowsToUi(); saveItems(); return;}
			reader=new BufferedReader(new FileReader(filePathField.getText()));
						
			// The header's first field sets how many lines to read; each line splits on commas
			// into label, unit, index and type description, the order saveItems writes.
			ArrayList<String> headerFields=CsvParser.split(reader.readLine(), ',');
			int
				itemCount=Integer.parseInt(headerFields.get(0)),
				columnCount=Integer.parseInt(headerFields.get(1));
			
			for(int x=0;x<itemCount;x++)
			{
				ArrayList<String> fields=CsvParser.split(reader.readLine(), ',');
				
				DebugFlags3 row=new DebugFlags3();
					row.label=fields.get(0);
					row.unit=fields.get(1);
					row.index=Integer.parseInt(fields.get(2));					
				row.type=ColumnType.typeFromDescription(fields.get(3));
				
				rows.add(row);	
				if(DebugFlags3.Limit_Items){break;}
			}
			reader.close();
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
			try { if (reader != null) reader.close(); } catch (Exception e2) { }
			// On any read or parse error the list is emptied and the panels refreshed, but nothing
			// is saved, so the file on disk is left as it was.
			rows.clear(); writeRowsToUi(); return;
		}
		try
		{
			// After a successful load the rows are shown and written straight back in saveItems'
			// format.
			writeRowsToUi();
			saveItems();
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}
	protected void exportItems()
	{
		try
		{
			String path=pathChooser.getContent();
			// An invalid path shows an error and skips the export; a valid one is stored in
			// settings first, so it is restored next time.
			if(!FileUtil.isValid(path)){JOptionPane.showMessageDialog(null,strings[24],"",JOptionPane.ERROR_MESSAGE); return;}
			AppContext.instance().getSettings().set(strings[7],path);
			AppContext.instance().saveSettings();
				
			Exporter2 exporter=new Exporter2(path,rows);
			exporter.export(app.getDocument().getTable(),this);
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}
	/**
	 * Receives change notifications from the name, unit and type boxes registered in the
	 * constructor. A name change rebuilds that panel's unit options and rereads the unit, because
	 * the old selection may not be in the new list. The file is saved after every notification,
	 * even when no panel matched.
	 */
	public void call(Object sender,Object data)
	{
		try
		{
			for(int x=0;x<rowPanels.size();x++)
			{
				RowPanel rp=rowPanels.get(x);				
				try
				{	
					if(sender==rp.nameBox)
					{							
						populateOptions(rp.nameBox,rp.unitBox);
						rows.get(x).label=rp.nameBox.getSelected();
						rows.get(x).unit=rp.unitBox.getSelected();
					}
				}
				catch(Exception e)
				{
				throw e;
				}				
				try
				{
					if(sender==rp.unitBox){rows.get(x).unit=rp.unitBox.getSelected();}					
				}
				catch(Exception e)
				{
				throw e;
				}				
				try
				{
					if(sender==rp.typeBox){rows.get(x).type=ColumnType.typeFromDescription(rp.typeBox.getSelected());}					
				}
				catch(Exception e)
				{
				throw e;
				}				
				if(DebugFlags3.Limit_Items){break;}
			}			
			saveItems();
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{

			if(e.getSource()==saveButton){saveItems(); return;}
			if(e.getSource()==saveAsButton)
			{
					// Save As and Open return early if the chooser yields null, and store the
					// chosen path in settings only after the save or load.
					String path=FileDialogs.chooseSaveFile(strings[27]);
				if(path==null){return;}
				filePathField.setText(path);
				saveItems();
				AppContext.instance().getSettings().set(strings[12],path);
			AppContext.instance().saveSettings();
			}
			if(e.getSource()==openButton)
			{
					String path=FileDialogs.chooseOpenFile();
				if(path==null){return;}
				filePathField.setText(path);
				loadItems();
				AppContext.instance().getSettings().set(strings[12],path);
			AppContext.instance().saveSettings();
			}
			for(int x=0;x<rowPanels.size();x++)
			{
				RowPanel rp=rowPanels.get(x);				
				try
				{
					// Removing row x shifts later rows up one panel, so the panels are rewritten
					// after the save. A button on a panel with no row makes remove throw, and the
					// error goes to the outer handler.
					if(e.getSource()==rp.removeButton)
					{	
						rows.remove(x);
						saveItems();
						writeRowsToUi();
					}
				}
				catch(Exception ev)
				{
					throw ev;
				}
				if(DebugFlags3.Limit_Items){break;}
			}
			for(int x=0;x<rowPanels.size();x++)
			{
				RowPanel rp=rowPanels.get(x);
				if(e.getSource()==rp.valueField)
				{
					// A value that is not an integer throws here, so the row keeps its old index
					// and nothing is saved.
					rows.get(x).index=Integer.parseInt(rp.valueField.getText());
					saveItems();
					return;
				}
				if(DebugFlags3.Limit_Items){break;}
			}
			
			if(e.getSource()==addButton){rows.add(new DebugFlags3()); saveItems(); writeRowsToUi(); return;}
			// The dialog is disposed after exportItems returns, whether or not the export ran.
			if(e.getSource()==okButton){exportItems(); dispose(); return;}
			if(e.getSource()==cancelButton){dispose(); return;}
		}
		catch(Exception ev)
		{
			ErrorLog.report(ev);
		}
	}
	
	private static final String[] strings;
	static
	{
		// each entry is XOR-encoded with a repeating five-character key
		String[] encoded={
			"","","","","","","","","","",
			"","","","","","","","","","",
			"","","","","","","",""
		};
		String[] str=new String[encoded.length];
		// Uses the same scheme as AppMenu with different key values: character x takes the value
		// picked by x mod 5, so x=3 gives 108.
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
						xx=51;
						break;
					case 1:
						xx=61;
						break;
					case 2:
						xx=87;
						break;
					case 3:
						xx=108;
						break;
					default:
						xx=101;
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
