/*
 * A Swing split pane that lets the user pick a data table and three of its columns, then fits one
 * of three kriging models to the rows that hold numbers and shows the result on a map. The left
 * side holds the controls from buildControlPanel and the right side holds the map panel. A button
 * press goes through actionPerformed to a run method, which clears the old models, calls
 * computeSamples to fill the shared coordinate and value arrays, builds one model from them and
 * passes it to renderModels. Choosing another table triggers call, which refills the three column
 * boxes. All label texts come from the static strings table, which is filled once when the class
 * loads.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class KrigingTestWidget extends JSplitPane implements ActionListener, WidgetInfo, AppEventListener, ItemListener, ValueChangeListener {

	/**
	 * Lists the table names from the data store; the column boxes are filled from whichever table
	 * is selected here.
	 */
	protected ChoiceBox dataSourceBox = new ChoiceBox();
	protected JButton loadButton;
	
	protected ChoiceBox xColumnBox = new ChoiceBox();
	protected ChoiceBox yColumnBox = new ChoiceBox();
	protected ChoiceBox valueColumnBox = new ChoiceBox();
	
	/**
	 * The sill, range and distance fields take their initial text from strings, which the static
	 * block fills when the class loads, so the table is ready before any instance is built.
	 */
	protected JTextField nuggetField = new JTextField("");
	protected JTextField sillField = new JTextField(strings[1]);
	protected JTextField rangeField = new JTextField(strings[2]);
	protected JTextField distanceField = new JTextField(strings[0]);

	protected MapPanel mapPanel = new MapPanel(true);

	protected JButton sphericalButton;
	protected JButton exponentialButton;
	protected JButton gaussianButton;
	
	/**
	 * Hold the extent of the sample coordinates, rebuilt on every computeSamples call.
	 */
	protected AxisStats xStats = new AxisStats();	
	protected AxisStats yStats = new AxisStats();	
	/**
	 * Parallel arrays with one entry per valid row, written by computeSamples and read by the run
	 * methods; they are null when no row qualified or the reset ran and allocation was never
	 * reached.
	 */
	protected double[] xCoords = null;
	protected double[] yCoords = null;
	protected double[] values = null;

	/**
	 * At most one of these is non-null after a run method, because each run method calls
	 * clearModels before it sets its own model.
	 */
	protected SphericalKriging sphericalModel = null;
	protected ExponentialKriging exponentialModel = null;
	protected GaussianKriging gaussianModel = null;
	
	@Override
	public String getTitle() {
		return strings[3];
	}

	@Override
	public String getDescription() {
		return strings[8];
	}

	@Override
	public String getCategory() {
		return strings[8];
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	/**
	 * The map goes on the right and the controls on the left, then the widget registers for
	 * application events and fills the table list, which also fills the column boxes.
	 */
	public KrigingTestWidget() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			this.setRightComponent(this.mapPanel);
			this.setLeftComponent(this.buildControlPanel());
			EventBus.getInstance().register(this);
			this.loadDataSources();
		}
		catch (Exception error) {
			ErrorHandler.handle(error);
		}
	}

	/**
	 * Builds a vertical stack with a table picker and load button, a form mapping the X, Y and
	 * value columns plus the search distance, and tabs with one run button per model; only the
	 * spherical tab has variogram fields. On any exception it reports the error and returns null,
	 * which the constructor then sets as the left component.
	 */
	public JComponent buildControlPanel() {
		try {
			StackPanel panel = new StackPanel(LayoutDirection.Vertical, 0, null);

			StackPanel sourcePanel = panel.addSection(0, strings[16], 0);
			sourcePanel.addWidget(this.dataSourceBox, 0);
			// The widget is the listener for this box and the three column boxes, but call only
			// acts when the sender is the table box.
			this.dataSourceBox.getNotifier().addListener(this);
			this.loadButton = sourcePanel.addButton(strings[22], this, 0);

			FormPanel columnsPanel = panel.addForm(0, strings[17], 0);
			int rowIndex = 0;
			columnsPanel.addRow(rowIndex++, new JLabel(strings[18]), this.xColumnBox);
			columnsPanel.addRow(rowIndex++, new JLabel(strings[14]), this.yColumnBox);
			columnsPanel.addRow(rowIndex++, new JLabel(strings[20]), this.valueColumnBox);
			columnsPanel.addRow(rowIndex++, new JLabel(strings[10]), this.distanceField);
			this.xColumnBox.getNotifier().addListener(this);
			this.yColumnBox.getNotifier().addListener(this);
			this.valueColumnBox.getNotifier().addListener(this);
			this.xColumnBox.setSelection("");
			this.yColumnBox.setSelection("");
			this.valueColumnBox.setSelection(strings[21]);

			JTabbedPane modelTabs = new JTabbedPane();

			this.sphericalButton = new JButton(strings[11]);
			this.sphericalButton.addActionListener(this);
			FormPanel sphericalPanel = new FormPanel(0, null);
			rowIndex = 0;
			sphericalPanel.addRow(rowIndex++, new JLabel(strings[19]), this.nuggetField);
			sphericalPanel.addRow(rowIndex++, new JLabel(strings[12]), this.sillField);
			sphericalPanel.addRow(rowIndex++, new JLabel(strings[23]), this.rangeField);
			sphericalPanel.addRow(rowIndex++, new JLabel(" "), this.sphericalButton);
			modelTabs.addTab(strings[4], sphericalPanel);

			// The exponential and Gaussian tabs each hold a single run button plus filler, since
			// these models take no variogram inputs from the form.
			StackPanel exponentialPanel = panel.addSection(0, null, 0);
			this.exponentialButton = exponentialPanel.addButton(strings[13], this, 0);
			exponentialPanel.addFiller(10);
			modelTabs.addTab(strings[9], exponentialPanel);
			
			StackPanel gaussianPanel = panel.addSection(0, null, 0);
			this.gaussianButton = gaussianPanel.addButton(strings[15], this, 0);
			gaussianPanel.addFiller(10);
			modelTabs.addTab(strings[6], gaussianPanel);

			panel.addWidget(modelTabs, 0);
			panel.addFiller(10);
			return panel;
		}
		catch (Exception error) { 
			ErrorHandler.handle(error);
			return null; 
		}
	}

	/**
	 * Called at startup and by the load button, so the list shows tables added to the store since
	 * the last load.
	 */
	protected void loadDataSources() {
		try {
			ArrayList<String> sources = AppContext.getInstance().getDataStore().getTableNames();
			this.dataSourceBox.setItems(sources);
			// Refreshes the columns right away so the column boxes match the table that is
			// selected after the new list is set.
			this.refreshColumns();
		}
		catch (Exception error) {
			ErrorHandler.handle(error);
		}
	}

	protected void refreshColumns() {
		try {
			DataStore projectInstance = AppContext.getInstance().getDataStore();
			// With no tables it empties all three boxes instead of asking for the columns of a
			// table that does not exist.
			if (projectInstance.getTableNames().size() < 1) {
				this.xColumnBox.setItems(new ArrayList<String>());
				this.yColumnBox.setItems(new ArrayList<String>());
				this.valueColumnBox.setItems(new ArrayList<String>());
			}
			else {
				ArrayList<String> columns = projectInstance.getColumnNames(this.dataSourceBox.getSelection());
				this.xColumnBox.setItems(columns);
				this.yColumnBox.setItems(columns);
				this.valueColumnBox.setItems(columns);
			}
		}
		catch (Exception error) {
			ErrorHandler.handle(error);
		}
	}
	
	/**
	 * Clears every layer first so the map never shows a model from an earlier run, then adds each
	 * non-null model at layer order -9999 and sets the caption for it. Since the run methods leave
	 * only one model set, one layer and one caption result.
	 */
	protected void renderModels() {
		try {
			MapView map = this.mapPanel.getMapView();
			try {
				map.clearLayers();
				if (this.sphericalModel != null) {
					this.mapPanel.setCaption(strings[4]);
					map.addLayer(this.sphericalModel, -9999);
				}
			}
			catch (Exception error) { throw error; }
			try {
				if (this.exponentialModel != null) {
					this.mapPanel.setCaption(strings[5]);
					map.addLayer(this.exponentialModel, -9999);
				}
			}
			catch (Exception error) { throw error; }
			try {
				if (this.gaussianModel != null) {
					this.mapPanel.setCaption(strings[6]);
					map.addLayer(this.gaussianModel, -9999);
				}
			}
			catch (Exception error) { throw error; }

			map.getSettings().setLayerType(MapLayerType.Basemap);
			map.refresh();
		}
		catch (Exception error) {
			ErrorHandler.handle(error);
		}
	}

	/**
	 * Reads the selected table and keeps each row whose X, Y and value cells all parse as doubles,
	 * then copies those rows into the shared arrays and adds the coordinates to the axis stats.
	 * Example: rows with x of 5, "abc" and 7 give validRows of 0 and 2, so the arrays have length
	 * 2 and row 2 lands at index 1.
	 */
	protected void computeSamples() {
		// When the runtime guard flag is set, both loops stop after one pass.
		int guard = RuntimeFlags.loopGuard;
		try {
			// The stats and arrays are reset before any query so a failed or empty run leaves them
			// null, which the run methods check.
			this.xStats.reset();
			this.yStats.reset();
			this.xCoords = null;
			this.yCoords = null;
			this.values = null;
		
			AppContext global = AppContext.getInstance();
			String source = this.dataSourceBox.getSelection();
			String xColumn = this.xColumnBox.getSelection();
			String yColumn = this.yColumnBox.getSelection();
			String valueColumn = this.valueColumnBox.getSelection();

			String sourceQuery = String.format(strings[7], source);
			DataTable dataTable = global.getDataStore().query(source, sourceQuery, QueryMode.STANDARD);
			ArrayList<Integer> validRows = new ArrayList<Integer>();
			int xColumnIndex = dataTable.getColumnIndex(xColumn);
			int yColumnIndex = dataTable.getColumnIndex(yColumn);
			int valueColumnIndex = dataTable.getColumnIndex(valueColumn);
		
			for (int rowIndex = 0; rowIndex < dataTable.getRowCount(); rowIndex++) {
				String xValue = dataTable.getString(rowIndex, xColumnIndex);
				String yValue = dataTable.getString(rowIndex, yColumnIndex);
				String value = dataTable.getString(rowIndex, valueColumnIndex);
				boolean valid = (xValue.length() > 0) && (yValue.length() > 0) && (value.length() > 0);
				// Double.parseDouble throws on an empty or non-numeric string, so the result of
				// this block decides validity on its own and an empty cell still marks the row
				// invalid.
				try {
					double dummy;
					dummy = Double.parseDouble(xValue);
					dummy = Double.parseDouble(yValue);
					dummy = Double.parseDouble(value);
					valid = true;
				}
				catch (Exception error) {
					valid = false;
				}
				try {
					if (valid) {
						validRows.add(rowIndex);
					}
				}
				catch (Exception error) { throw error; }
				if (guard != 0) {
					break;
				}
			}
			// No valid rows leaves the arrays null, and callers treat that as nothing to fit.
			if (validRows.size() < 1) { return; }

			this.xCoords = new double[validRows.size()];
			this.yCoords = new double[validRows.size()];
			this.values = new double[validRows.size()];
			int sampleIndex = 0;

			for (int rowIndex : validRows) {
				this.xCoords[sampleIndex] = dataTable.getDouble(rowIndex, xColumnIndex);
				this.yCoords[sampleIndex] = dataTable.getDouble(rowIndex, yColumnIndex);
				this.values[sampleIndex] = dataTable.getDouble(rowIndex, valueColumnIndex);
				this.xStats.add(this.xCoords[sampleIndex]);
				this.yStats.add(this.yCoords[sampleIndex]);
				sampleIndex++;
				if (guard != 0) {
					break;
				}
			}

			// The stats are expanded only after every sample has been added, so the expansion
			// works from the full extent of the data.
			this.xStats.expand(10.0);
			this.yStats.expand(10.0);
		}
		catch (Exception error) {
			ErrorHandler.handle(error);
		}
	}

	/**
	 * The Gaussian model turns on autoScale and passes an extra true to interpolate; the
	 * exponential and spherical runs do neither.
	 */
	protected void runGaussianKriging() {
		try {
			this.clearModels();
			this.computeSamples();
			if (this.xCoords == null) { return; }

			this.gaussianModel = new GaussianKriging();
			this.gaussianModel.autoScale = true;
			this.gaussianModel.setSamples(this.xCoords, this.yCoords, this.values);
			
			double distance;
			// The distance field is read with 100.0, 20.0 and 2000.0 as its other arguments, the
			// same call the other two run methods make.
			distance  = InputUtils.readDouble(this.distanceField, 100.0, 20.0, 2000.0);

			this.gaussianModel.interpolate(2000.0, distance, true);
		
			this.renderModels();
		}
		catch (Exception error) {
			ErrorHandler.handle(error);
		}
	}

	/**
	 * Same flow as the Gaussian run without the autoScale flag or the third interpolate argument.
	 */
	protected void runExponentialKriging() {
		try {
			this.clearModels();
			this.computeSamples();
			if (this.xCoords == null) { return; }

			this.exponentialModel = new ExponentialKriging();
			this.exponentialModel.setSamples(this.xCoords, this.yCoords, this.values);
			
			double distance;
			distance  = InputUtils.readDouble(this.distanceField, 100.0, 20.0, 2000.0);

			this.exponentialModel.interpolate(2000.0, distance);
		
			this.renderModels();
		}
		catch (Exception error) {
			ErrorHandler.handle(error);
		}
	}

	protected void runSphericalKriging() {
		try {
			this.clearModels();
			this.computeSamples();
			double distance;
	
			// Here the distance is read before the null check, unlike the other two run methods,
			// so a bad field value is read even when there are no samples.
			distance  = InputUtils.readDouble(this.distanceField, 100.0, 20.0, 2000.0);

			if (this.xCoords == null) { return; }

			this.sphericalModel = new SphericalKriging();
			this.sphericalModel.setSamples(this.xCoords, this.yCoords, this.values);
		
			double nugget = InputUtils.readDouble(this.nuggetField, 0.0, 0.0, 100.0);

			double sill = InputUtils.readDouble(this.sillField, 10.0, 1.0, 100.0);

			double range = InputUtils.readDouble(this.rangeField, 100.0, 1.0, 50000.0);

			// The three variogram values are applied to the model before interpolate is called.
			this.sphericalModel.setVariogram(nugget, sill, range);
			
			this.sphericalModel.interpolate(2000.0, distance);
		
			this.renderModels();
		}
		catch (Exception error) {
			ErrorHandler.handle(error);
		}
	}

	/**
	 * Run before each fit so renderModels draws only the model from the current run.
	 */
	protected void clearModels() {
		this.sphericalModel = null;
		this.exponentialModel = null;
		this.gaussianModel = null;
	}

	/**
	 * The widget registers with the event bus but does nothing with the events it gets.
	 */
	public void onEventFired(EventType eventType, Object sender, Object data) {
	}
	
	/**
	 * Value-change callback for the choice boxes; only a new table choice matters, because it
	 * changes which columns exist.
	 */
	public void call(Object sender, Object newValue) {
		try {
			if (sender == this.dataSourceBox) {
				this.refreshColumns();
			}
		} 
		catch (Exception error) {
			ErrorHandler.handle(error);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
	}
	
	/**
	 * Sends each button to its task by comparing the event source with the stored button
	 * references.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == this.loadButton) {
				this.loadDataSources();
			}
			else if (event.getSource() == this.exponentialButton) {
				this.runExponentialKriging();
			}
			else if (event.getSource() == this.gaussianButton) {
				this.runGaussianKriging();
			}
			else if (event.getSource() == this.sphericalButton) {
				this.runSphericalKriging();
			}
		}
		catch(Exception e) {
			ErrorHandler.handle(e);
		}
	}

	private static final String[] strings;

	// Decodes the XOR-encoded string table, one entry per pass.
	static {
		// Each pass takes the current encoded text and XORs each character once with one of five
		// keys picked by its position modulo 5, interns the result and stores it at slot. Step
		// starts at -1 so the default case fills slot 0 first; case k then fills slot k+1 and
		// moves on, and case 22 fills slot 23 and publishes the array.
		String[] decoded = new String[24];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int step = -1;
		nextString: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int remaining = length;
			char[] buffer = chars;
			int ready;
			// With exactly one character the pass starts by decoding; otherwise it first checks
			// whether position has reached the length.
			if (length == 1) {
				ready = 0;
			} else {
				ready = 1;
			}
			while (true) {
				if (ready == 0) {
					char[] work = buffer;
					int index = position;
					while (true) {
						char ch = work[index];
						int key;
						switch (position % 5) {
							case 0:
								key = 82;
								break;
							case 1:
								key = 97;
								break;
							case 2:
								key = 1;
								break;
							case 3:
								key = 69;
								break;
							default:
								key = 80;
								break;
						}
						work[index] = (char) (ch ^ key);
						position++;
						if (remaining != 0) {
							break;
						}
						work = buffer;
						index = remaining;
					}
					ready = 1;
					continue;
				}
				// Once position reaches the length every character has been decoded, so the text
				// is stored and the switch picks the next slot.
				if (remaining <= position) {
					String value = new String(buffer).intern();
					switch (current) {
						case 0:
							target[slot] = value;
							target = decoded;
							slot = 2;
							encoded = "";
							step = 1;
							continue nextString;
						case 1:
							target[slot] = value;
							target = decoded;
							slot = 3;
							encoded = "";
							step = 2;
							continue nextString;
						case 2:
							target[slot] = value;
							target = decoded;
							slot = 4;
							encoded = "";
							step = 3;
							continue nextString;
						case 3:
							target[slot] = value;
							target = decoded;
							slot = 5;
							encoded = "";
							step = 4;
							continue nextString;
						case 4:
							target[slot] = value;
							target = decoded;
							slot = 6;
							encoded = "";
							step = 5;
							continue nextString;
						case 5:
							target[slot] = value;
							target = decoded;
							slot = 7;
							encoded = "";
							step = 6;
							continue nextString;
						case 6:
							target[slot] = value;
							target = decoded;
							slot = 8;
							encoded = "";
							step = 7;
							continue nextString;
						case 7:
							target[slot] = value;
							target = decoded;
							slot = 9;
							encoded = "";
							step = 8;
							continue nextString;
						case 8:
							target[slot] = value;
							target = decoded;
							slot = 10;
							encoded = "";
							step = 9;
							continue nextString;
						case 9:
							target[slot] = value;
							target = decoded;
							slot = 11;
							encoded = "";
							step = 10;
							continue nextString;
						case 10:
							target[slot] = value;
							target = decoded;
							slot = 12;
							encoded = "";
							step = 11;
							continue nextString;
						case 11:
							target[slot] = value;
							target = decoded;
							slot = 13;
							encoded = "";
							step = 12;
							continue nextString;
						case 12:
							target[slot] = value;
							target = decoded;
							slot = 14;
							encoded = "";
							step = 13;
							continue nextString;
						case 13:
							target[slot] = value;
							target = decoded;
							slot = 15;
							encoded = "";
							step = 14;
							continue nextString;
						case 14:
							target[slot] = value;
							target = decoded;
							slot = 16;
							encoded = "";
							step = 15;
							continue nextString;
						case 15:
							target[slot] = value;
							target = decoded;
							slot = 17;
							encoded = "";
							step = 16;
							continue nextString;
						case 16:
							target[slot] = value;
							target = decoded;
							slot = 18;
							encoded = "";
							step = 17;
							continue nextString;
						case 17:
							target[slot] = value;
							target = decoded;
							slot = 19;
							encoded = "";
							step = 18;
							continue nextString;
						case 18:
							target[slot] = value;
							target = decoded;
							slot = 20;
							encoded = "";
							step = 19;
							continue nextString;
						case 19:
							target[slot] = value;
							target = decoded;
							slot = 21;
							encoded = "";
							step = 20;
							continue nextString;
						case 20:
							target[slot] = value;
							target = decoded;
							slot = 22;
							encoded = "";
							step = 21;
							continue nextString;
						case 21:
							target[slot] = value;
							target = decoded;
							slot = 23;
							encoded = "";
							step = 22;
							continue nextString;
						case 22:
							target[slot] = value;
							// strings is assigned only here, after all 24 slots are filled, so
							// nothing sees a partly filled table.
							strings = decoded;
							break nextString;
						default:
							target[slot] = value;
							target = decoded;
							slot = 1;
							encoded = "";
							step = 0;
							continue nextString;
					}
				}
				// More characters remain, so the next pass of the loop decodes one more.
				ready = 0;
			}
		}
	}
}
