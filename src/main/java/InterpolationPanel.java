/*
 * Swing panel that estimates a value at each track in an AudioTrackList from scattered catalog
 * points, then writes it back as new float columns. The panel picks a catalog and its columns,
 * builds a GaussianModel from them only when needed, and stores it in interpolator; any change of
 * source or column sets interpolator to null so that the next plotInterpolated rebuilds it.
 * plotWeighted works directly on the loaded dataTable with a kernel-weighted average instead. The
 * button, checkbox, slider and selector events are forwarded to listeners of updateHandler, which
 * then call one of the plot methods.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel that interpolates control point values from a catalog onto the entries of a track list.
 */
public class InterpolationPanel extends BoxPanel implements ListSelectionListener, ActionListener, ChangeListener2, Configurable {

	/**
	 * Outside code subscribes here to learn that the settings changed or that Apply was pressed.
	 */
	public ChangeNotifier getHandler(){ return updateHandler; }

	protected ChangeNotifier updateHandler = new ChangeNotifier();

	protected JCheckBox enableCheck = new JCheckBox(strings[2]);

	protected ComboBox sourceList = new ComboBox();

	protected JButton refreshButton = new JButton(strings[10]);

	protected ComboBox xColumnList = new ComboBox();
	protected ComboBox yColumnList = new ComboBox();
	protected ComboBox valueColumnList = new ComboBox();

	protected AngleSlider scaleSpinner;
	protected AngleSlider distanceSpinner;

	protected RadioGroupPanel modeSelector;

	protected JButton applyButton;

	protected DataTable dataTable;
	protected String weightColumn;

	protected GaussianModel interpolator;

	/**
	 * Builds the form top to bottom and registers the panel as listener on every control. It ends
	 * with reloadSources, so the preferred column items set earlier are in place before any column
	 * list is filled. Any failure is logged rather than thrown, which can leave the panel partly
	 * built.
	 */
	public InterpolationPanel()
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			JLabel label = new JLabel(strings[0]);
			label.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(label,0);

			addSpacing(12);

			addComponent(enableCheck,0);
			enableCheck.addActionListener(this);

			FormRow row = addForm(0,strings[5],0);
				int index = 0;

				row.addRow(index++, new JLabel(strings[6]), sourceList);

				row.addRow(index++, new JLabel(" "), refreshButton);
				refreshButton.addActionListener(this);

				row.addRow(index++, new JLabel(strings[8]), xColumnList);
				row.addRow(index++, new JLabel(strings[9]), yColumnList);
				row.addRow(index++, new JLabel(strings[15]), valueColumnList);

				sourceList.getNotifier().addListener(this);
				xColumnList.getNotifier().addListener(this);
				yColumnList.getNotifier().addListener(this);
				valueColumnList.getNotifier().addListener(this);

				xColumnList.setPreferredItem(strings[8]);
				yColumnList.setPreferredItem(strings[9]);
				valueColumnList.setPreferredItem(strings[7]);

			scaleSpinner = new AngleSlider(this,null,strings[12],0,500.,0.,4000.);
			addComponent(scaleSpinner,0);

			modeSelector = new RadioGroupPanel(Orientation.Vertical,
				strings[13],
				strings[4],
				strings[11],
				strings[14]);

			// Index 1 is the mode that plotInterpolated may switch to a per-point survey distance.
			modeSelector.setSelectedIndex(1);
			addComponent(modeSelector,0);
			modeSelector.getChangeNotifier().addListener(this);

			distanceSpinner = new AngleSlider(this,null,strings[3],0,10000.,100.,15000.);
			addComponent(distanceSpinner,0);

			applyButton = addButton(strings[1],this,0);
			addEndSpacing(10);

			LayoutUtil.configure(this, -2, null, true);

			// Fills the catalog list and, through reloadColumns, the three column lists.
			reloadSources();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}


	protected Project getDataSource(){ return ProjectManager.getInstance().getProject(); }

	/**
	 * Does nothing when disabled or when no model can be built. Otherwise it replaces the marker
	 * sets, adds an output column and a variance column, and fills them for each track. Every
	 * track is first reset to -9999, so a return before the main loop leaves that value in place.
	 */
	public void plotInterpolated(
		AudioTrackList trackList,
		String markerSetName
	){
		try
		{
			if(!enableCheck.isSelected()) return;

			if(trackList == null) return;

			// Lazily rebuilds the model; a second null means the catalog could not be loaded or
			// was empty.
			if(interpolator == null) rebuildInterpolator();
			if(interpolator == null) return;

			boolean survey = false;

			Flags4 distanceMeasure = AppContext2.getInstance().getSurveySettings().getDistanceMeasure();

			{
				// Survey mode applies only when mode 1 is selected and the distance measure has at
				// least one entry.
				if(modeSelector.getSelectedIndex() == 1)
				{
					if(distanceMeasure != null)
					{
						if(distanceMeasure.getCount() > 0) survey = true;
					}
				}
			}
			boolean subsurface = modeSelector.getSelectedIndex() == 2;

			MarkerShapeQueue markerSet = trackList.getMarkerSets();

			markerSet.clear();
			markerSet.add(
				markerSetName,
				Color.black,
				3,
				MarkerShape.FilledSquare);

			int outputChannel = trackList.getColumns().addColumn(
				strings[17],
				markerSetName,
				ColumnType.Float);

			int varianceChannel = trackList.getColumns().addColumn(
				strings[17],
				strings[18],
				ColumnType.Float);

			for(int j=0;j<trackList.getCount();j++)
			{
				CTChannel c = trackList.get(j).getData();
				c.setFloat(outputChannel,-9999.0F);
				c.setFloat(varianceChannel,-9999.0F);
			}

			dataTable.getColumnIndex("");
			dataTable.getColumnIndex("");
			dataTable.getColumnIndex("");

			if(!trackList.getColumns().hasColumn(strings[17],strings[19])) return;
			if(!trackList.getColumns().hasColumn(strings[17],strings[16])) return;

			int xChannel =
				trackList.getColumns().indexOf(
					strings[17],
					strings[19]);

			int yChannel =
				trackList.getColumns().indexOf(
					strings[17],
					strings[16]);

			double range = scaleSpinner.getDoubleValue();
			double maxDepth = distanceSpinner.getDoubleValue();

			for(int j=0;j<trackList.getCount();j++)
			{
				CTChannel c = trackList.get(j).getData();

				double x = c.getDouble(xChannel);
				double y = c.getDouble(yChannel);

				// In survey mode maxDepth is recomputed per track from its own position, replacing
				// the slider value.
				if(survey) maxDepth = distanceMeasure.compute(x,y,range);

				double interpolatedDepth = interpolator.evaluate(x,y);

				// For example, range 500, interpolated 50 and maxDepth 10000 give 500 -
				// 2000*50/10000 = 490. Subsurface mode instead gives 500 + 50 = 550.
				double depth = range - 2000.*interpolatedDepth/maxDepth;
				if(subsurface) depth = range + interpolatedDepth;

				c.setDouble(
					varianceChannel,
					interpolatedDepth);

				c.setDouble(
					outputChannel,
					depth);
			}
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/**
	 * Unlike plotInterpolated, this method adds the columns and writes the -9999 reset before
	 * checking the enable box. A disabled panel therefore still clears previous results. It reads
	 * weightColumn as last stored by rebuildInterpolator.
	 */
	public void plotWeighted(
		AudioTrackList trackList,
		String markerSetName
	){
		try
		{
			if(trackList == null) return;

			MarkerShapeQueue markerSet = trackList.getMarkerSets();

			markerSet.clear();
			markerSet.add(
				markerSetName,
				Color.black,
				3,
				MarkerShape.FilledSquare);

			int outputChannel = trackList.getColumns().addColumn(
				strings[17],
				markerSetName,
				ColumnType.Float);

			int varianceChannel = trackList.getColumns().addColumn(
				strings[17],
				strings[18],
				ColumnType.Float);

			int weightChannel = trackList.getColumns().addColumn(
				strings[17],
				weightColumn,
				ColumnType.Float);

			for(int j=0;j<trackList.getCount();j++)
			{
				CTChannel c = trackList.get(j).getData();
				c.setFloat(outputChannel,-9999.0F);
				c.setFloat(varianceChannel,-9999.0F);
				c.setFloat(weightChannel,-9999.0F);
			}

			if(!enableCheck.isSelected()) return;

			if(dataTable == null) return;
			if(dataTable.getRowCount() < 1) return;

			// wIndex looks up the chosen value column; the other three indices feed the kernel sum
			// below.
			int xIndex = dataTable.getColumnIndex("");
			int yIndex = dataTable.getColumnIndex("");
			int zIndex = dataTable.getColumnIndex("");
			int wIndex = dataTable.getColumnIndex(weightColumn);

			if(!trackList.getColumns().hasColumn(strings[17],strings[19])) return;
			if(!trackList.getColumns().hasColumn(strings[17],strings[16])) return;

			int xChannel =
				trackList.getColumns().indexOf(
					strings[17],
					strings[19]);

			int yChannel =
				trackList.getColumns().indexOf(
					strings[17],
					strings[16]);

			double range = scaleSpinner.getDoubleValue();
			double maxDepth = distanceSpinner.getDoubleValue();

			for(int j=0;j<trackList.getCount();j++)
			{
				CTChannel c = trackList.get(j).getData();

				double x = c.getDouble(xChannel);
				double y = c.getDouble(yChannel);

				double zSum = 0.;
				// The tiny starting value keeps the division below finite even if every kernel
				// underflows to zero.
				double weightSum = 1.e-60;
				double wSum = 0.;
				for(int k=0;k<dataTable.getRowCount();k++)
				{
					double dx = x - dataTable.getDouble(k,xIndex);
					double dy = y - dataTable.getDouble(k,yIndex);
					double zt = dataTable.getDouble(k,zIndex);
					double wt = dataTable.getDouble(k,wIndex);
					// inverse squared distance kernel, squared again
					double kernel = 1./(1. + dx*dx + dy*dy);
					// A catalog point at the same position gets weight 1. At dx=1, dy=1 the weight
					// is (1/3)^2 = 1/9, so distant points fade quickly without ever reaching zero.
					kernel = kernel*kernel;
					wSum  += wt*kernel;
					zSum  += zt*kernel;
					weightSum  += kernel;
				}
				// Both averages are normalized by the same kernel total, so each one is a weighted
				// mean of the catalog values.
				wSum = wSum/weightSum;
				zSum = zSum/weightSum;


				double depth = range - 2000.*zSum/maxDepth;

				c.setDouble(
					weightChannel,
					wSum);

				c.setDouble(
					varianceChannel,
					zSum);

				c.setDouble(
					outputChannel,
					depth);
			}
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/**
	 * Clears the old model and table first. An exception or an empty load therefore leaves both
	 * null, and plotInterpolated then returns early. It also stores the chosen value column in
	 * weightColumn for plotWeighted.
	 */
	protected void rebuildInterpolator()
	{
		try
		{
			interpolator = null;
			dataTable = null;

			String catalog = sourceList.getSelectedText();
			String xColumn = xColumnList.getSelectedText();
			String yColumn = yColumnList.getSelectedText();
			weightColumn = valueColumnList.getSelectedText();

			dataTable =
				TableLoader.load(
					catalog,
					xColumn,
					yColumn,
					weightColumn);

			if(dataTable == null) return;
			int n = dataTable.getRowCount();
			if(n < 1) return;

			int xIndex = dataTable.getColumnIndex("");
			int yIndex = dataTable.getColumnIndex("");
			int zIndex = dataTable.getColumnIndex("");

			double[] x = new double[n];
			double[] y = new double[n];
			double[] z = new double[n];

			for(int j=0;j<n;j++)
			{
				x[j] = dataTable.getDouble(j,xIndex);
				y[j] = dataTable.getDouble(j,yIndex);
				z[j] = dataTable.getDouble(j,zIndex);
			}

			interpolator = new GaussianModel();

			interpolator.setPoints(x,y,z);

			// The fit center is 200, or 500 when the application reports extended range.
			double center = 200.;

			if(AppContext2.getInstance().isExtendedRange()) center = 500.;

			// The model is marked enabled before fit runs.
			interpolator.enabled = true;
			interpolator.fit(2000.,center,true);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/**
	 * Drops the model because the catalog list, and so possibly the selection, is replaced.
	 */
	public void reloadSources()
	{
		try
		{
			interpolator = null;

			ArrayList catalogNames = getDataSource().getCatalogNames();
			sourceList.setItems(catalogNames);

			reloadColumns();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/**
	 * Returns without changes when no catalog is selected, so the column lists keep their old
	 * items. The same column names go into all three lists.
	 */
	public void reloadColumns()
	{

		try
		{
			String sourceName = sourceList.getSelectedText();
			if(sourceName == null) return;
			if(sourceName.length() < 1) return;

			ArrayList columnNames = getDataSource().getColumnNames(sourceName);

			xColumnList.setItems(columnNames);
			yColumnList.setItems(columnNames);
			valueColumnList.setItems(columnNames);

			interpolator = null;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}

	}

	/**
	 * Every slider or selector change is re-broadcast unchanged; the source argument is not
	 * inspected.
	 */
	public void onChanged(Object source)
	{
		try
		{
			updateHandler.notifyListeners(this,null);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void valueChanged(ListSelectionEvent e){}
	/**
	 * Refresh reloads the catalogs without notifying. The enable checkbox and Apply both notify
	 * listeners, and any other source is ignored.
	 */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if(e.getSource() == refreshButton)
			{
				reloadSources();
				return;
			}

			if(e.getSource() == enableCheck)
			{
				updateHandler.notifyListeners(this,null);
				return;
			}

			if(e.getSource() != applyButton) return;

			updateHandler.notifyListeners(this,null);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Called by the combo box notifiers. A new catalog reloads the column lists. A new column
	 * choice only invalidates the model, so the costly rebuild is deferred until the next plot.
	 */
	public void call(Object source, Object selection)
	{
		try
		{
			if(source == sourceList)
			{
				reloadColumns();
				interpolator = null;
				return;
			}

			if( (source == xColumnList)
			||  (source == yColumnList)
			||  (source == valueColumnList)
			){
				interpolator = null;
				return;
			}
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// UI strings are stored XOR-masked and decoded once when the class is loaded.
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int index=0;index<chars.length;index++)
		{
			// The mask cycles with period 5 over the character index; for example, index 7 uses
			// the case 2 mask.
			int mask;
			switch(index % 5)
			{
				case 0: mask = 81; break;
				case 1: mask = 49; break;
				case 2: mask = 65; break;
				case 3: mask = 50; break;
				default: mask = 82; break;
			}
			chars[index] = (char)(chars[index] ^ mask);
		}
		// Interning makes equal decoded labels share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Filled by the static block below before any constructor runs, so the field initializers
	 * above can index it.
	 */
	private final static String[] strings = new String[20];
	static{
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");

		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");

		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
		strings[13] = decode("");
		strings[14] = decode("");

		strings[15] = decode("");
		strings[16] = decode("");
		strings[17] = decode("");
		strings[18] = decode("");
		strings[19] = decode("");
	}
}
