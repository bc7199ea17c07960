/*
 * Edits a numeric min/max range through a RangeSlider, two text fields, an enable checkbox and a
 * reset button. The slider calls back through RangeListener: updateFields copies the model's
 * bounds into the fields, and notifyOwner forwards to fireChanged. Editing either field parses
 * both, writes the range into the slider's model, repaints and fires. The owner is held by a weak
 * reference, so fireChanged does nothing once it has been collected or was never given.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RangePanel 
	extends BoxPanel
	implements RangeListener,ActionListener {
	
	// UI
	protected WeakReference<OwnerListener> ownerRef;		
	/**
	 * Built with this panel as its RangeListener; the range model lives inside it and getModel
	 * delegates to it.
	 */
	protected RangeSlider slider;	
	protected JLabel statusLabel;
	protected JButton resetButton;
	protected JTextField 
		maxField=new JTextField(" "),
		minField=new JTextField(" ");	
		
	/**
	 * Starts unticked, with both fields disabled to match.
	 */
	protected JCheckBox enableBox=new JCheckBox(STRINGS[1]);
	
	// utility flags
	public static boolean updating=false;

	public RangePanel(OwnerListener owner) {
		super(Orientation.Vertical,0,null);

		try {
			// With a null owner, ownerRef stays null and fireChanged skips notification.
			if (owner!=null)
				ownerRef=new WeakReference<>(owner);
				
			statusLabel=addLabel("",0,0);
			statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			statusLabel.setForeground(Color.blue);						
			addComponent(enableBox,0);			
			FormRow row=addForm(0,0);					
			row.addRow(0,new JLabel(STRINGS[0]),minField);
			row.addRow(1,new JLabel(STRINGS[3]),maxField);
			enableBox.setSelected(false);
			minField.setEnabled(false);
			maxField.setEnabled(false);
			minField.addActionListener(this);
			maxField.addActionListener(this);
			enableBox.addActionListener(this);			
			slider=new RangeSlider(this);											
			
			addComponent(slider,10);												
			resetButton=addButton(STRINGS[2],this,0);
							
			LayoutUtil.adjust(this,-2,null,true);		
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override public void updateFields(Object source) {
		try {
			double rmin=getModel().getMin();
			double rmax=getModel().getMax();
			double delta=rmax-rmin;
			// Both bounds are formatted with the same span; for example, 2.0 and 7.5 pass 5.5 as
			// delta.
			minField.setText(CsvParser.formatValue(rmin,delta));
			maxField.setText(CsvParser.formatValue(rmax,delta));
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
		
	@Override public void notifyOwner(Object source) {
		try {
			fireChanged();
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}	
	
	// repaint for small changes
	public void refresh() {
		// Only the slider is redrawn; the text fields are not refreshed.
		slider.repaint();
	}

	// settings
	public void setStatus(String text) {			
		try {			
			// Null is shown as an empty label.
			if (text==null) 
				statusLabel.setText("");
			else statusLabel.setText(text);
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}		
	
	protected void fireChanged() 
	{
		try {
			if (ownerRef!=null) {
				OwnerListener owner=ownerRef.get();
				if (owner!=null) owner.onRangeChanged(this);
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	public RangeModel getModel() {
		return slider.getModel();
	}
	
	@Override public void actionPerformed(ActionEvent ev)
	{
		try {
			// Enabled		
			if (ev.getSource()==enableBox)
			{
				// The tick state is applied to both fields and the model. Only unticking repaints
				// and notifies the owner; ticking waits for an edit.
				boolean enabled=enableBox.isSelected();
				minField.setEnabled(enabled);
				maxField.setEnabled(enabled);				
				slider.getModel().setEnabled(enabled);
				if (!enabled)
				{	
					slider.repaint();
					fireChanged();
				}
			}
			// Min field
			else if (ev.getSource()==minField)
			{
				double min,max;
				// Min is parsed first within plus or minus 1e20. Max is then parsed with min+0.01
				// as its lower argument, so a min of 5 puts 5.01 there.
				min=FieldParser.parseDouble(minField,
					getModel().getMin(),-1.e+20,1.e+20);
					
				max=FieldParser.parseDouble(maxField,
					getModel().getMax(),min+0.01,1.e+20);
					
				// setRange is wrapped in a disable/enable pair, so the model always ends enabled.
				getModel().setEnabled(false);
				getModel().setRange(min,max);
				getModel().setEnabled(true);
				slider.repaint();
				fireChanged();
			}
			// Max field
			else if ((ev.getSource()==minField)||
				(ev.getSource()==maxField))
			{
				double min,max;
				
				// The mirror of the min case: max is parsed first, and min gets max-0.01 as its
				// upper argument.
				max=FieldParser.parseDouble(maxField,
					getModel().getMax(),-1.e+20,1.e+20);	
				min=FieldParser.parseDouble(minField,
					getModel().getMin(),-1.e+20,max-0.01);
					
				getModel().setEnabled(false);
				getModel().setRange(min,max);
				getModel().setEnabled(true);				
				slider.repaint();
				fireChanged();
			}
			// Reset button
			else if (ev.getSource()==resetButton)
			{
				// The model restores its own reset state, then the slider repaints and the owner
				// is told.
				getModel().reset();
				slider.repaint();
				fireChanged();
			}	
		}
		catch (Exception ex) {
			ErrorLog.log(ex);	
		}
	}
	
	private static final String[] STRINGS;
	
	// decode the obfuscated string table
	static {
		// Same position-mod-5 XOR scheme as the other panels, with its own five masks.
		String[] encoded={"","","",""};
		STRINGS=new String[encoded.length];
		for (int n=0;n<encoded.length;n++)
		{
			char[] chars=encoded[n].toCharArray();
			for (int pos=0;pos<chars.length;pos++)
			{
				int mask;
				switch (pos%5) {
					case 0: mask=34; break;
					case 1: mask=58; break;
					case 2: mask=20; break;
					case 3: mask=101; break;
					default: mask=92; break;
				}
				chars[pos]=(char)(chars[pos]^mask);
			}
			STRINGS[n]=new String(chars).intern();
		}
	}
}
