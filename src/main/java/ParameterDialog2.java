import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class ParameterDialog2 extends JDialog 
							  implements ChangeListener2,
							  			 ActionListener
{
	protected String key;
	
	protected AppContext2 context;	
	
	protected ComboBox nameSelector = new ComboBox();
	protected ComboBox ySelector    = new ComboBox();
	protected ComboBox xSelector    = new ComboBox();
	protected ComboBox zSelector    = new ComboBox();
	
	protected JButton cancelButton = new JButton(labels[12]);
		
	protected JButton okButton     = new JButton(labels[10]);
	
	public ParameterDialog2(String key) 
	{
		try
		{
		this.key = key;
		    
		this.context = AppContext2.getInstance();
	
		this.getContentPane().setLayout(new BorderLayout());
	  
		int irow = 0;
		  
		BoxPanel boxPanel = new BoxPanel(Orientation.Vertical, 3, null);
	              
		FormRow row0 = boxPanel.addRow(3, labels[8], 0);
	
		row0.place(irow++, new JLabel(labels[5]), xSelector);
		row0.place(irow++, new JLabel(labels[13]), zSelector);
		row0.place(irow++, new JLabel(labels[14]), ySelector);
		
		boxPanel.addBox(Orientation.Vertical, 3, labels[9], 0)
		.add(nameSelector, 0);
		
	    BoxPanel hbox = new BoxPanel(Orientation.Horizontal, 3, null);
		
		hbox.addGap(10); 
		
		hbox.add(okButton, 0); hbox.add(cancelButton, 0);
		
		hbox.addGap(10);
		
		okButton.addActionListener(this);
	
		cancelButton.addActionListener(this);
		
		this.getContentPane().add(boxPanel, labels[11]);
	
		this.getContentPane().add(hbox, labels[6]);
		
		this.setModalityType(ModalityType.APPLICATION_MODAL);
				
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		
		this.pack();
		
		reloadData();
		
		Dimension dim = this.getSize();
		
		this.setSize(dim.width + 200,dim.height);
	
		this.setTitle(labels[7]);
	
		this.setLocationRelativeTo(null);
		}
		catch (Exception e)
		{
		    ErrorLog.log(e);	
		}
	}
		
	public void showDialog()
	{
		try
		{
		   try
		   {
			   reloadData();
		   }
		   catch (Exception e) {} ;

		   this.setVisible(true);
		   this.requestFocus();
		}
		catch (Exception e)
		{
		    ErrorLog.log(e);	
		}
	
	}
	
	protected void reloadData()
	{
		try
		{
			String currentName = context.currentName();
			
			ArrayList<String> names = context.getList(currentName, true);
			
			this.nameSelector.setItems(names);
			
			DataStore2 store = context.getStore();
			
			ArrayList<String> nms = store.getNames(key);
		
			ySelector.setItems(nms);
			
			xSelector.setItems(nms);
			
			zSelector.setItems(nms);
		
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	protected Project getProject() 
	{
		try
		{
			return AppContext2.getInstance().currentProject();
		}
		catch (Exception e) 
		{
			ErrorLog.log(e);
		}
		return null;
	}
	
	public void call(Object src, Object value)
	{
	
	}
	
	
	protected boolean applyChanges() {
		try
		{				
			String columnName = nameSelector.getSelected();
		
			String ystr = ySelector.getSelected();
		
			String xstr = xSelector.getSelected();
			
			String zstr = zSelector.getSelected();
		
			String qry = 
			String.format(labels[3], xstr, zstr,ystr, key + labels[4], key);

			DataTable result = null; 
			try {
				result = context.getStore().query(
							key,
							qry,
							ColumnNames.ALL);
			} catch (Exception e) { throw e; }
			
			int xindex = result.columnIndex(xstr);
			int zindex = result.columnIndex(zstr);
			int yindex  = result.columnIndex(ystr);
		
			// column indices of the source and target tables
		
			DataTable source = context.getSourceTable();
		
			int xsindex  = source.columnIndex(labels[0]);
			int zsindex  = source.columnIndex(labels[2]);
			int svindex  = source.columnIndex(columnName);
			int beindex  = source.columnIndex(labels[1]);
		
			DataTable target = context.getTargetTable();
			
			int xtindex = target.columnIndex(labels[0]);
			int ztindex = target.columnIndex(labels[2]);
			int tvindex = target.columnIndex(columnName);
			int bindex  = target.columnIndex(labels[1]);
		
			// each result row takes the value of the nearest source or target row
			for(int index=0;index<result.rowCount();index++)	
			{
				double bestValue    = 0.0d;
				double bestDistance = 1e50;
			    double resultX    = result.value(index, xindex);
			    double resultZ    = result.value(index, zindex);
			    	
			    for(int i=0;i<source.rowCount();i++)
			    {
			    	double dx2 = resultX - source.value(i, xsindex);
			    	dx2        *= dx2;
			    	
			    	double dy2 = resultZ - source.value(i, zsindex);
			    	dy2        *= dy2;
			    	
			    	double distSqr = dx2 + dy2;
			    	
			    	if(distSqr < bestDistance)
			    	{
			    		bestDistance = distSqr;
			    		bestValue    = source.value(i, svindex);
			    	}
			    }
			    
			    for(int i=0;i<target.rowCount();i++)
			    {
			    	double dx2 = resultX - target.value(i, xtindex);
			    	dx2        *= dx2;
			    	
			    	double dy2 = resultZ - target.value(i, ztindex);
			    	dy2        *= dy2;
			    	
			    	double distSqr = dx2 + dy2;
			    	
			    	if(distSqr < bestDistance)
			    	{
			    		bestDistance = distSqr;
			    		bestValue    = target.value(i, tvindex);
			    	}
			    }
		    	
		    	result.setValue(
		    	index, yindex,   bestValue);
			}			
			    	
			// write data ..

			context.getStore().save(result, ystr);
			

		}		
		catch (Exception e) { ErrorLog.log(e); return false; }		
		
		return true;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if(e.getSource() == okButton)
			{
					if(!applyChanges())
						return;
					dispose();
					return;
			}//if
			
			if(e.getSource() == cancelButton)
			{
				dispose();
			}	
		}
		catch (Exception ee)
		{
			ErrorLog.log(ee);
		}
	}
	
    private static final String[] labels;

    // XOR-decodes the string constants
    static {
        String[] decoded = new String[15];
        String[] target = decoded;
        int slot = 0;
        String temp = "";
        int which = -1;
        next: while (true) {
            int state = which;
            char[] buf = temp.toCharArray();
            int lim = buf.length;
            int ofs = 0;
            boolean check = (lim != 1);
            while (true) {
                if (!check) {
                    char[] work = buf;
                    int at = ofs;
                    while (true) {
                        char c = work[at];
                        char c2;
                        switch (ofs % 5) { case 0: c2 = 'u'; break;  case 1: c2 = '\u0005'; break;  case 2: c2 = 'j'; break;  case 3: c2 = '\n'; break;  default: c2 = '\u001c'; break; }
                        work[at] = (char)(c ^ c2);
                        ofs++;
                        if (lim != 0) break;
                        work = buf;
                        at = lim;
                    }
                    check = true;
                    continue;
                }
                if (lim <= ofs) {
                    String value = new String(buf).intern();
                    switch (state) {
                        case 0: target[slot] = value; target = decoded; slot = 2; temp = ""; which = 1; continue next;
                        case 1: target[slot] = value; target = decoded; slot = 3; temp = ""; which = 2; continue next;
                        case 2: target[slot] = value; target = decoded; slot = 4; temp = ""; which = 3; continue next;
                        case 3: target[slot] = value; target = decoded; slot = 5; temp = ""; which = 4; continue next;
                        case 4: target[slot] = value; target = decoded; slot = 6; temp = ""; which = 5; continue next;
                        case 5: target[slot] = value; target = decoded; slot = 7; temp = ""; which = 6; continue next;
                        case 6: target[slot] = value; target = decoded; slot = 8; temp = ""; which = 7; continue next;
                        case 7: target[slot] = value; target = decoded; slot = 9; temp = ""; which = 8; continue next;
                        case 8: target[slot] = value; target = decoded; slot = 10; temp = ""; which = 9; continue next;
                        case 9: target[slot] = value; target = decoded; slot = 11; temp = ""; which = 10; continue next;
                        case 10: target[slot] = value; target = decoded; slot = 12; temp = ""; which = 11; continue next;
                        case 11: target[slot] = value; target = decoded; slot = 13; temp = ""; which = 12; continue next;
                        case 12: target[slot] = value; target = decoded; slot = 14; temp = ""; which = 13; continue next;
                        case 13: target[slot] = value; labels = decoded; break next;
                        default: target[slot] = value; target = decoded; slot = 1; temp = ""; which = 0; continue next;
                    }
                }
                check = false;
            }
        }
    }
}
