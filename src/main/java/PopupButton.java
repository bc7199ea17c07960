/*
 * Provides a button that opens a menu of options when the mouse is pressed on it. The options come
 * from the application context under the button's key. Each menu item sends its action event back
 * to this button, which passes the item's value to a listener held by weak reference. When no
 * options exist, an error dialog appears instead of the menu.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class PopupButton extends JButton
			 			 implements ActionListener,
			 					    MouseListener
{
	/**
	 * Held weakly so the button does not keep the listener alive; once it is collected, get()
	 * returns null and selections are dropped without notice.
	 */
	protected WeakReference<SelectionListener> listenerRef;
	
	protected String key;
	
	public PopupButton(String key, String text, SelectionListener listener)
	{						  
		try
		{
			this.key  = key;
			
			this.setText(text);
			
			this.addMouseListener(this);
			
			this.listenerRef = new WeakReference<SelectionListener>(listener);
			
		}
		catch (Exception e)
		{
		   	ErrorLog.log(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
		   // Only menu items carry a selected value, so events from any other source are ignored.
		   if(!(e.getSource() instanceof SelectionItem))
				return;
		
			SelectionItem item = (SelectionItem) e.getSource();
			
			SelectionListener listener = this.listenerRef.get();
			
			try {
			if(listener != null)
			   listener.onSelectionChanged(this, item.value);
			} catch (Exception ee) { throw ee; }
			
			
	   }
	   catch (Exception ee)
	   {
		   ErrorLog.log(ee);
	   }	    		
   }

   @Override
   public void mouseClicked(MouseEvent e){}
	
   @Override
   public void mouseEntered(MouseEvent e){}

   @Override
   public void mouseExited(MouseEvent e){}

   protected void showPopup(MouseEvent e)
   {
	   try
	   {
		  JPopupMenu menu = new JPopupMenu();
		  
		  // Options are fetched again on every press, so the menu always shows the current list
		  // for this key.
		  ArrayList<String> options = AppContext.getInstance().getOptions(key);
		  
		  // An empty list shows an error dialog and no menu; a null list throws, and the exception
		  // is caught and logged below.
		  if(options.size()<1){ 
		     
			 JOptionPane.showMessageDialog(null, 
					 					   message, 
										   "", JOptionPane.ERROR_MESSAGE); 
		     return; 
		  }
		  
		  for(String item : options)
		  {
			SelectionItem mi = new SelectionItem(this, item);
			mi.addActionListener(this);
			menu.add(mi);
		  }
		  
		  // The menu opens at the press position, in the coordinates of the component that was
		  // pressed.
		  menu.show(e.getComponent(), e.getX(), e.getY());
		
		  menu.setVisible(true);
	   }
	   catch (Exception ee)
	   {
	   		ErrorLog.log(ee);
	   }
    }
	
	/**
	 * The menu opens on press rather than on click, so it is already showing before the mouse
	 * button is released.
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		try
		{
			showPopup(e);    
	    }
	    catch (Exception ee)
	    {
	    	ErrorLog.log(ee);
	   	}
    }

	private static final String message;

	// XOR-decodes the string constant
	static {
		char[] buf = "".toCharArray();
		int lim = buf.length, ofs = 0;
		boolean check = (lim != 1);
		while (true) {
			if (!check) {
				char[] work = buf;
				int at = ofs;
				while (true) {
					char c = work[at];
					char c2;
					switch (ofs % 5) { case 0: c2 = 'p'; break; case 1: c2 = ')'; break; case 2: c2 = 'd'; break; case 3: c2 = ';'; break; default: c2 = 'K'; break; }
					work[at] = (char)(c ^ c2);
					ofs++;
					if (lim != 0) break;
					work = buf;
					at = lim;
				}
				check = true;
				continue;
			}
			if (lim <= ofs) { message = new String(buf).intern(); break; }
			check = false;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) 
	{
		
	}

	
}
