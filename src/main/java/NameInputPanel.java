/*
 * Checks a name typed by the user and stores the accepted form in the shared OwnerState. Every
 * text edit, confirm-box click, refresh and checkInput runs validateName. It clears owner.name and
 * rejects names shorter than three characters or refused by CsvParser.isValidName. It then
 * prefixes the name with STRINGS[5] and asks Checks.exists about it; an existing name is accepted
 * only after the confirm box, shown just then, is ticked. The status label turns red on rejection,
 * blue for a new name and olive for a confirmed existing one.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NameInputPanel 
	extends BoxPanel
	implements ItemListener,ActionListener,Configurable2,DocumentListener {
	
	// UI components		
	protected OwnerState owner;
	/**
	 * Replaced in the constructor by the field addTextField returns; only that replacement gets
	 * the document listener.
	 */
	protected JTextField nameField=new JTextField(STRINGS[2]);
	protected JLabel statusLabel=new JLabel("");
	protected JCheckBox confirmBox=new JCheckBox(STRINGS[1]);	
	/**
	 * Status colour shown when an existing name has been confirmed.
	 */
	protected Color highlightColor=new Color(150,150,0);
	
	public NameInputPanel(OwnerState owner)
	{	
		super(Orientation.Vertical,3,null);
		
		try {
			this.owner=owner;
			nameField=addTextField(STRINGS[0],STRINGS[2],null);
			nameField.getDocument().addDocumentListener(this);
			addComponent(statusLabel,0);
			addComponent(confirmBox,0);
			confirmBox.setSelected(false);
			confirmBox.addActionListener(this);		
			addFiller(10);										
			// Runs once so the label and confirm box match the starting text.
			validateName();									
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}	
	
	@Override public void refresh() 
	{
		try {
			validateName();
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override public void actionPerformed(ActionEvent ev)
	{
		try {
			if (ev.getSource()==confirmBox) validateName();				
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}		
	}
	
	/**
	 * The checkbox is watched through actionPerformed instead, so item events need no handling.
	 */
	@Override public void itemStateChanged(ItemEvent ev) {}
	
	/**
	 * This panel offers no notifier, so callers receive null.
	 */
	@Override public ChangeNotifier getNotifier() {
		return null;
	}
			
	@Override public boolean checkInput() 
	{
		return validateName();
	}
		
	/**
	 * Only the owner's mode is reset; the typed name, owner.name and the checkbox are left as they
	 * are.
	 */
	@Override public void reset()
	{
		try {
			owner.mode=AnisotropyMode.Normal;
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override public void saveSettings() {}

	public boolean validateName()
	{
		try {
			// Cleared first so that every rejection path, including an exception, leaves the owner
			// without a name.
			owner.name="";
			String name=nameField.getText();
			statusLabel.setText("");
						
			// For example, "ab" is rejected here before any character check.
			if (name.length()<3)
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(STRINGS[7]);
				return false;
			}
			
			if (!CsvParser.isValidName(name,
				true,false))
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(STRINGS[3]);
				return false;
			}
			
			// The prefixed form is what the existence check sees and what owner.name stores.
			name=STRINGS[5]+name;
			boolean exists=Checks.exists(
				name,true,true);
				
			confirmBox.setVisible(exists);			
			if (exists)
			{
				if (confirmBox.isSelected())
				{
					owner.name=name;
					statusLabel.setForeground(highlightColor);
					statusLabel.setText(String.format(STRINGS[4],name));
					return true;
				}
				else 
				{
					statusLabel.setForeground(Color.red);
					statusLabel.setText(String.format(STRINGS[8],name));
					return false;
				}
			}	
			else
			{
				owner.name=name;
				statusLabel.setForeground(Color.blue);
				statusLabel.setText(String.format(STRINGS[6],name));				
				return true;
			}						
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
		// Reached only when an exception was logged.
		return false;
	}	
				
	/**
	 * Insert, remove and attribute changes all revalidate, so the status follows each keystroke.
	 */
	@Override public void insertUpdate(DocumentEvent ev)
	{
		try {
			validateName();
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}					
	}
	@Override public void removeUpdate(DocumentEvent ev)
	{
		try {
			validateName();
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}		
	}	
	@Override public void changedUpdate(DocumentEvent ev)
	{
		try {
			validateName();
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}		
	}
	
	private static final String[] STRINGS;
	
	// decode the obfuscated string table
	static {
		// Same position-mod-5 XOR scheme as the other panels, with its own five masks.
		String[] encoded={"","","","","","","","",""};
		STRINGS=new String[encoded.length];
		for (int n=0;n<encoded.length;n++)
		{
			char[] chars=encoded[n].toCharArray();
			for (int pos=0;pos<chars.length;pos++)
			{
				int mask;
				switch (pos%5) {
					case 0: mask=104; break;
					case 1: mask=54; break;
					case 2: mask=76; break;
					case 3: mask=69; break;
					default: mask=111; break;
				}
				chars[pos]=(char)(chars[pos]^mask);
			}
			STRINGS[n]=new String(chars).intern();
		}
	}
}
