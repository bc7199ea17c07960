/*
 * Keeps a ScrollModel built from a data source in step with a vertical scroll bar. Model changes
 * copy position, extent and maximum into the bar, and bar moves write the position back to the
 * model and repaint it. The updating flag stops bar events from echoing back while values are
 * copied in.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class ScrollBarPanel extends BoxPanel implements ScrollListener, AdjustmentListener
	{
	protected ScrollModel model;
	protected JScrollBar scrollBar;

	public ScrollBarPanel(DataSource2 source)
		{
		super(Orientation.Horizontal, 0, null);
		try
			{
			// Starts true, so bar events are ignored until a model change has copied values in.
			this.updating = true;
			this.model = new ScrollModel(source);
			this.scrollBar = new JScrollBar(JScrollBar.VERTICAL);

			addItem(model, 10);
			addItem(scrollBar, 0);

			this.model.addScrollListener(this);
			this.scrollBar.addAdjustmentListener(this);
			}
		catch (Exception e) { ErrorLog.log(e); }
		}

	// Model changed

	@Override
	public void onModelChanged(ScrollModel scrollModel)
		{
		try
			{
			updating = true;
			// When maximum minus extent is zero or less, the bar is disabled and updating stays
			// true, so bar events keep being ignored.
			if (model.maximum - model.extent <= 0)
				{
				scrollBar.setEnabled(false);
				return;
				}

			if (! scrollBar.isEnabled())
				scrollBar.setEnabled(true);

			scrollBar.setValues(model.position, model.extent, 0, model.maximum);
			updating = false;
			}
		catch (Exception e) { ErrorLog.log(e); }
		}

	// Scrollbar value changed

	@Override
	public void adjustmentValueChanged(AdjustmentEvent event)
		{
		try
			{
			if (updating) return;
			model.position = scrollBar.getValue();
			model.repaint();
			}
		catch (Exception e) { ErrorLog.log(e); }
		}

	protected boolean updating;
	}
