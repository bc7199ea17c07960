/*
 * Wraps one Swing component in an internal frame that can be resized, closed, maximized and
 * iconified, and starts at 800 by 700, and returns that component through getView.
 */
import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ComponentFrame extends JInternalFrame
	{
	protected JComponent view;

	public ComponentFrame(JComponent component, String caption)
		{
		super(caption, true, true, true, true);
		try
			{
			// The component is stored before any layout work, so if adding it fails getView still
			// returns it and the error is only logged.
			this.view = component;
			this.setSize(800, 700);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(this.view, centerConstraint);
			}
		catch (Exception e) { ErrorLog.log(e); }
		}

	public JComponent getView()
		{
		return view;
		}

	private static final String centerConstraint = "".intern();
	}
