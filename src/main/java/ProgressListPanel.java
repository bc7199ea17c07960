import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel that generates a table of rows and shows the
 * selected row in a detail list.
 */
public class ProgressListPanel extends BoxPanel
	implements ActionListener,ListSelectionListener,ProgressListener
{
	//fields
	protected RowModel tableModel=new RowModel(this);
	protected JTextField widthField=new JTextField(strings[6]);
	protected JCheckBox splitCheck=new JCheckBox(strings[5]);
	protected JButton runButton=new JButton(strings[8]);
	protected JProgressBar progressBar=new JProgressBar();
	protected JButton nextButton=new JButton(strings[4]);
	protected JButton prevButton=new JButton(strings[3]);
	protected boolean suppressEvents=true;
	protected boolean silent=false;

	//controls
	protected TableView table=new TableView();
	protected AudioTrackList detail=new AudioTrackList();
	protected ChangeNotifier notifier=new ChangeNotifier();

	/**
	 * Access the detail list
	 */
	public AudioTrackList getDetail() { return detail; }

	/**
	 * Access the change notifier
	 */
	public ChangeNotifier getNotifier() { return notifier; }

	/**
	 * Standard constructor
	 */
	public ProgressListPanel(boolean usePrevNext,boolean silent)
	{
		super(Orientation.Vertical,0,null);
		try
		{
			//fields for detail panel
			this.silent=silent;
			FormRow form=addSection(0,strings[1],0); int x=0;
			form.addRow(x++,new JLabel(strings[0]),widthField);
			form.addRow(x++,splitCheck,new JLabel(strings[7]));
			form.addRow(x++,runButton,progressBar);

			//add prev/next buttons if requested
			progressBar.setMaximum(100);
			if (usePrevNext)
			{
				form=addSection(0,strings[2],0); x=0;
				form.addRow(x++,prevButton,nextButton);
				nextButton.addActionListener(this);
				prevButton.addActionListener(this);
			}

			//set up the table
			runButton.addActionListener(this);
			table.getTable().setSelectionMode
				(ListSelectionModel.SINGLE_SELECTION);
			table.getTable().getSelectionModel()
				.addListSelectionListener(this);
			table.getTable().setModel(tableModel);
			addComponent(table,10);

			//complete initialization
			LayoutUtil.arrange(this,LayoutUtil.PREFERRED_SIZE,null,true);
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	/**
	 * Event handler - selection list changed
	 */
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		try
		{
			//case: events expected to be suppressed
			if (suppressEvents) return;

			//case: table selection changed
			if (e.getSource()!=
				table.getTable().getSelectionModel())
				return;

			//case: selection accepted
			if (!suppressEvents)
			{
				if (silent)
				{
					//indicate that the selection has changed
					notifier.notifyListeners(this,null);
					if (Config3.active) refreshDetail();
					return;
				}

				//render the detail panel
				refreshDetail();
			}
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	/**
	 * Refresh the detail list with the current selection
	 * unless in silent mode.
	 */
	public void refreshDetail()
	{
		try
		{
			//render the detail panel
			if (silent) return;
			showRow(detail,true);
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	/**
	 * Fill the given list from the selected row
	 */
	public void showRow(AudioTrackList target,boolean notify)
	{
		try
		{
			//get the current selection if any
			int row=table.getTable().getSelectedRow();
			int rows=tableModel.generator.bins.size();
			target.setLoaded(false);

			//fill the target for a valid selection
			if (row>=0 && row<rows)
			{
				//find the selected bin
				Bin bin=tableModel.generator.bins.get(row);

				AppContext2 ac=AppContext2.getInstance();
				ac.load(target,
					bin.values,bin.count,
					true);

				//set the titles
				target.setTitles(0,strings[10],
					strings[11],
					strings[10],
					strings[9]);

				//propagate event if needed
				if (notify) notifier.notifyListeners(this,null);
			}
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	/**
	 * Event handler - current progress changed
	 */
	@Override
	public void setProgress(double progress)
	{
		try
		{
			progressBar.setValue((int)progress);
			progressBar.paintImmediately(0,0,600,30);
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	/**
	 * Event handler - status text changed
	 */
	public void setStatus(String status) { }

	public void regenerate()
	{
		try
		{
			suppressEvents=true; //until we're good and ready
			int binWidth=FieldParser.readInt(widthField,50,10,1000);
			tableModel.generator.splitBins=splitCheck.isSelected();
			tableModel.generator.buildBins(this,binWidth);
			progressBar.setValue(0);
			tableModel.fireTableStructureChanged();

			//update the table and detail selection
			progressBar.setValue(0); //clear status now done
			tableModel.fireTableStructureChanged();
			table.getTable().setRowSelectionInterval(0,0);

			suppressEvents=false;
			refreshDetail();
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	/**
	 * Select the next record in the table
	 */
	public void selectNext(boolean notify)
	{
		try
		{
			//suppress and restore event processing
			int rows=tableModel.generator.bins.size();
			if (rows<1) return;

			//advance if the selection is before the last element
			int row=table.getTable().getSelectedRow();
			if (row<rows-1)
			{
				suppressEvents=true;
				table.getTable().setRowSelectionInterval(row+1,row+1);
				suppressEvents=false;
				if (notify) refreshDetail();
			}
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	/**
	 * Select the previous record in the table
	 */
	public void selectPrevious(boolean notify)
	{
		try
		{
			//suppress and restore event processing
			if (tableModel.generator.bins.size()<1) return;

			//step back if the selection is after the first element
			int row=table.getTable().getSelectedRow();
			if (row>0)
			{
				suppressEvents=true;
				table.getTable().setRowSelectionInterval(row-1,row-1);
				suppressEvents=false;
				if (notify) refreshDetail();
			}
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	/**
	 * Event handler - button pressed
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource()==runButton)
			{ regenerate(); return; }

			//case: previous button clicked
			if (e.getSource()==prevButton)
			{ selectPrevious(true); return; }

			//case: next button clicked
			if (e.getSource()==nextButton)
			{ selectNext(true); return; }
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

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
				case 0: key=8; break;
				case 1: key=121; break;
				case 2: key=4; break;
				case 3: key=49; break;
				default: key=28; break;
			}
			chars[n]=(char)(chars[n]^key);
		}
		return new String(chars).intern();
	}
}

//end of ProgressListPanel.java
