/*
 * Runs a modal dialog that edits a Parameters document seeded from the cost adjuster's current
 * file, and imports the result into that store. The dialog listens to the document, so document
 * changes rerun refreshStatus, which enables apply only when every check passes. Add, replace and
 * load change the document's files or content. Apply writes the parameters to the store, then
 * replaces or merges the data depending on the user's answer, finishes the import and refreshes
 * the main view.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class ImportWizardDialog extends JDialog implements ActionListener, ChangeListener2
	{
	protected AppContext2 context;
	/**
	 * The import target: its file seeds the document, and apply writes the parameters back to it.
	 */
	protected CostAdjuster store;
	protected Parameters document;
	protected ProjectPanel projectPanel;
	protected JLabel statusLabel = new JLabel("", SwingConstants.CENTER);
	protected JButton applyButton = new JButton(strings[7]);
	protected JButton cancelButton = new JButton(strings[12]);
	protected JButton loadButton = new JButton(strings[14]);
	protected JButton replaceButton = new JButton(strings[13]);
	protected JButton addButton = new JButton(strings[8]);

	/**
	 * Reset at the start of each button press and set true only on the apply path. Callers read it
	 * after the blocking constructor returns.
	 */
	public boolean succeeded = false;
	/**
	 * Label and message texts, filled once by the static block and read by index.
	 */
	private static final String[] strings;

	public ImportWizardDialog(Controller controller)
		{
		try
			{
			context = AppContext2.getInstance();
			store = context.getCostAdjuster();

			String s = store.getFileName();
			document = new Parameters();
			document.setFile(s);
			// The listener is attached after setFile, so that first change is not reported. The
			// explicit refreshStatus call below covers it instead.
			document.addChangeListener(this);

			getContentPane().setLayout(new BorderLayout());

			projectPanel = new ProjectPanel(document, controller);

			LayoutUtil.styleLabel(statusLabel, 2);

			BoxPanel panel = new BoxPanel(Orientation.Horizontal, 3, null);
			panel.addItem(applyButton, 0);
			panel.addItem(cancelButton, 0);
			panel.addItem(statusLabel, 10);
			panel.addItem(loadButton, 0);
			panel.addItem(replaceButton, 0);
			panel.addItem(addButton, 0);

			applyButton.addActionListener(this);
			cancelButton.addActionListener(this);
			loadButton.addActionListener(this);
			replaceButton.addActionListener(this);
			addButton.addActionListener(this);

			getContentPane().add(projectPanel, strings[11]);
			getContentPane().add(panel, strings[10]);

			refreshStatus();

			// Application modality makes setVisible block until the dialog closes, so the
			// constructor returns only after apply, cancel or closing the window.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			setSize(1150, 850);
			setTitle(strings[9]);
			setLocationRelativeTo(null);
			setVisible(true);
			requestFocus();
			}
		catch (Exception e) { ErrorLog.log(e); }
		}

	/**
	 * Apply is switched off first, so each early return leaves it disabled. Each failure paints
	 * the label red with its reason and returns false; a thrown exception also returns false.
	 */
	protected boolean refreshStatus()
		{ boolean debug = DebugFlags2.debug ;
		try
			{
			applyButton.setEnabled(false);
			int count = document.getFileCount();

			if (count < 1)
				{
				statusLabel.setForeground(Color.RED);
				statusLabel.setText(strings[4]);
				return false;
				}

			// Checks indices from 1 up to count minus 1. With count 3 that is files 1 and 2, and a
			// failure reports the count and the failing index. With the debug flag set, only index
			// 1 is checked.
			for (int i = 1 ; i < count ; ++i)
				{
				if (! document.isFileValid(i))
					{
					statusLabel.setForeground(Color.RED);
					statusLabel.setText(strings[6]+ Integer.toString(count) + strings[5] + Integer.toString(i));
					return false;
					}
				if (debug) break;
				}

			// Document-wide validation runs only after the file checks pass, and its errorMessage
			// becomes the status text.
			if (! document.isValid())
				{
				statusLabel.setForeground(Color.RED);
				statusLabel.setText(document.errorMessage);
				return false;
				}

			statusLabel.setForeground(Color.BLUE);
			statusLabel.setText(strings[3]);
			applyButton.setEnabled(true);

			return true;
			}
		catch (Exception e) { ErrorLog.log(e); return false; }
		}

	@Override
	public void call(Object sender, Object data)
		{
		// Notifications from any sender other than this dialog's document are ignored.
		try { if (sender != document) return; refreshStatus(); }
		catch (Exception e) { ErrorLog.log(e); }
		}

	@Override
	public void actionPerformed(ActionEvent event)
	  {
	  try
	    {
			succeeded = false;

			if (event.getSource() == addButton)
				{
				String name = FileDialogs.chooseFile();
				// A cancelled chooser returns null and leaves the document untouched.
				if (name == null) return;

				document.addFile(name);
				projectPanel.reload();
				return;
				}

			if (event.getSource() == replaceButton)
				{
				String name = FileDialogs.chooseFile();
				if (name == null) return;

				document.setFile(name);
				projectPanel.reload();
				refreshStatus();
				return;
				}

			if (event.getSource() == loadButton)
				{
				// A null result from the chooser skips loading but still returns without touching
				// the other buttons.
				String name = FileDialogs.chooseFileFrom(null);

				if (name != null)
					{
					String xml = CsvParser.readFile(name, strings[2]);
					document.loadContent(xml);
					}

				return;
				}

			if (event.getSource() == applyButton)
				{
				// Pending panel edits are committed first, so the store receives the latest
				// values.
				projectPanel.commitEdits();
				store.setParameters(document);

				String caption = "";
				// Yes replaces the existing data and no merges into it. With the debug flag set,
				// the merge also runs after a replace. finishImport runs in both cases.
				int answer = JOptionPane.showConfirmDialog(null, strings[1], caption, JOptionPane.YES_NO_OPTION);
				if (answer == JOptionPane.YES_OPTION)
					store.replaceData();
				if (answer != JOptionPane.YES_OPTION || DebugFlags2.debug)
					{
					store.prepareMerge();
					store.mergeData();
					}
				store.finishImport();

				// A second yes/no question decides whether the follow-up dialog opens before the
				// columns-modified event fires.
				if (JOptionPane.showConfirmDialog(null, strings[0], caption, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					new NextDialog();

				EventBus.fire(AppEvent.ColumnsModified, null, null);
				succeeded = true;
				dispose();

				AppContext2.getInstance().getMainView().refresh();
				projectPanel.release();
				Reporter.getInstance().update();
				}

			if (event.getSource() == cancelButton)
				{
				dispose();

				AppContext2.getInstance().getMainView().refresh();
				projectPanel.release();
				}
			}
	  catch (Exception e) { ErrorLog.log(e); }
	  }

	static
		{
		// The counter gives each line the next slot, so the order of these fifteen lines fixes
		// which index each text has.
		String[] values = new String[15];
		int i = 0;
		values[i++] = "".intern();
		values[i++] = "".intern();
		values[i++] = "".intern();
		values[i++] = "".intern();
		values[i++] = "".intern();
		values[i++] = "".intern();
		values[i++] = "".intern();
		values[i++] = "".intern();
		values[i++] = "".intern();
		values[i++] = "".intern();
		values[i++] = "".intern();
		values[i++] = "".intern();
		values[i++] = "".intern();
		values[i++] = "".intern();
		values[i++] = "".intern();
		strings = values;
		}
	}
