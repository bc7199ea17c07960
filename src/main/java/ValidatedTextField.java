import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// ValidatedTextField
// A text field with a button that highlights invalid text.
// Used for including on input dialogs.
public class ValidatedTextField implements DocumentListener, ActionListener {
	
	public JTextField textField;
	public JLabel label;
	public JButton button;
	
	public boolean highlightInvalid;
	protected Color invalidColor;
	
	protected ChangeNotifier handler;
	
	// parent
	final DialogHost owner;
	
	
	
	// constructor
	public ValidatedTextField(DialogHost host, FormRow form, int row, String text, ChangeListener2 listener) {
		
		owner = host;
		
		handler = new ChangeNotifier();
		
		textField = new JTextField();
		label = new JLabel();
		
		button = new JButton(buttonText);
		
		highlightInvalid = true;
		invalidColor = new Color(255, 200, 200);
		
		try	{
			
			label.setText(text);
			form.addRow(row, label, textField, button, 0, 10, 0);
			
			textField.getDocument().addDocumentListener(this);
			button.addActionListener(this);
			
			handler.addListener(listener);
			
			updateBackground();
		} catch (Exception e) {
			
			ErrorLog.logException(e);
		}
	}
	
	
	
	// getHandler
	// accessor
	public ChangeNotifier getHandler() {
		
		return handler;
	}
	
	
	
	// hasValidText
	// returns true if the text of the field is valid.
	public boolean hasValidText() {
		
		try {
			
			return FileUtil.isValidPath(textField.getText());
		} catch (Exception e) {
			
			ErrorLog.logException(e);
			
			return false;
		}
	}
	
	
	
	// actionPerformed
	// an event has occurred
	// used for the button
	@Override
	public void actionPerformed(ActionEvent e) {
		
		try	{
			
			if (e.getSource() == button) {
				
				String path = FileDialogs.chooseFile();
				
				if (path != null) {
					
					textField.setText(path);
				}
			}
		} catch (Exception e2) {
			
			ErrorLog.logException(e2);
		}
	}
	
	
	
	// updateBackground
	// protected method
	// Updates the background color of the text field
	// to highlight invalid enties.
	protected void updateBackground() {
		
		try	{
			
			if (!highlightInvalid) {
				
				textField.setBackground(Color.white);
			}
			else if (!hasValidText()) {
				
				textField.setBackground(invalidColor);
			}
			else {
				
				textField.setBackground(Color.white);
			}
		} catch (Exception e) {
			
			ErrorLog.logException(e);
		}
	}
	
	
	
	// insertUpdate
	// an event has occurred
	@Override
	public void insertUpdate(DocumentEvent e) {
		
		try	{
			
			updateBackground();
			handler.notifyListeners(this, null);
		} catch (Exception ee) {
			
			ErrorLog.logException(ee);
		}
	}
	
	
	
	// removeUpdate
	// an event has occurred
	@Override
	public void removeUpdate(DocumentEvent e) {
		
		try	{
			
			updateBackground();
			handler.notifyListeners(this, null);
		} catch (Exception ee) {
			
			ErrorLog.logException(ee);
		}
	}
	
	
	
	// changedUpdate
	// an event has occurred
	@Override
	public void changedUpdate(DocumentEvent e) {
		
		try	{
			
			updateBackground();
			handler.notifyListeners(this, null);
		} catch (Exception ee) {
			
			ErrorLog.logException(ee);
		}
	}
	
	
	
	// decode
	// decodes an encoded string.
	private static String decode(String s) {
		
		char[] chars = s.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			
			int key;
			switch (i % 5) {
				case 0: key = 19; break;
				case 1: key = 99; break;
				case 2: key = 71; break;
				case 3: key = 2; break;
				default: key = 21; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		
		return new String(chars).intern();
	}
	
	
	
    private static final String buttonText;
    static {
        buttonText = decode("");
    }
	
}
