/*
 * Builds a modal dialog that collects grid parameters for a layered, eikonal or FWI model, shows a
 * zoomable plan-view preview beside the form in a split pane, and registers the resulting
 * specification with the application context when OK is pressed. The constructor lays out only the
 * inputs that the model kind and source type use. It routes Enter in the text fields, pick-list
 * changes and picks on the plot back into this object. Every preview redraw goes through
 * refreshPlot, which for the 3D kinds first rebuilds eikonalParams or fwiParams through the
 * estimate methods. submit validates the name, rebuilds the spec with the submit flag set,
 * registers it, sets accepted and disposes the dialog; open clears accepted before showing the
 * dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/** Dialog for specifying the orientation and size of a model grid,
 * with a plan view preview of the grid and the input series.
 */
public class ParameterDialog extends JDialog implements ActionListener,ChangeListener2 {

	/**
	 * Field initializers, which index lookupStrings, run after super() and before this body; the
	 * static initializer has already filled lookupStrings when the class was initialized. Any
	 * exception while building the layout is reported through ErrorLog instead of propagating.
	 */
	public ParameterDialog(ModelKind modelType,SourceType sourceType) {

		super();

		try {
			this.sourceType=sourceType;
			this.modelType=modelType;

			// Assemble the GUI
			this.getContentPane().setLayout(new BorderLayout());
			// The form goes in the left pane and the map preview in the right; both sides are
			// filled below before the split pane is added to the content pane.
			JSplitPane rootPanel=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			{
				BoxPanel plotPanel=BoxPanel.createVertical(0,null);
				plotPanel.addItem(new JLabel(ParameterDialog.lookupStrings[38]),0);
				{
					// The plot allows zoom and pan on both axes; its analyzer is cleared and
					// refilled on every refreshPlot.
					this.plot=new MapPanel(true);
					this.plot.setZoomEnabled(true,true);
					this.plot.setPanEnabled(true,true);
					plotPanel.addItem(this.plot,10);
				}
				rootPanel.setRightComponent(plotPanel);
			}

			// Add the graph listeners
			this.pickState.addListener(this);

			// Form panel
			{
				BoxPanel outerRow=BoxPanel.createVertical(0,null);
				{
					// rowIndex advances with each added row, so the rows stay contiguous whichever
					// optional fields are included.
					int rowIndex=0;
					FormRow row=outerRow.addForm(0,ParameterDialog.lookupStrings[53],0);
					row.addRow(rowIndex++,new JLabel(ParameterDialog.lookupStrings[46]),this.angleField);
					// Layered models take only angle and size; the other kinds take ratio, depth
					// and radius, plus two frequency fields for a linear source, matching what
					// submit and the estimate methods read.
					if(this.modelType==ModelKind.Layered) row.addRow(rowIndex++,new JLabel(ParameterDialog.lookupStrings[32]),this.sizeField);
					else {
						row.addRow(rowIndex++,new JLabel(ParameterDialog.lookupStrings[24]),this.ratioField);
						row.addRow(rowIndex++,new JLabel(ParameterDialog.lookupStrings[31]),this.depthField);
						row.addRow(rowIndex++,new JLabel(ParameterDialog.lookupStrings[15]),this.radiusField);
						if(this.sourceType==SourceType.Linear) {
							row.addRow(rowIndex++,new JLabel(ParameterDialog.lookupStrings[25]),this.maxFrequencyField);
							row.addRow(rowIndex++,new JLabel(ParameterDialog.lookupStrings[33]),this.freqRangeField);
						}
					}
					row.addRow(rowIndex++,new JLabel(ParameterDialog.lookupStrings[17]),this.nameField);
					// The symmetry checkbox and speed field appear only for the two 3D kinds, the
					// only kinds whose estimate methods are called.
					if(this.modelType==ModelKind.Eikonal3D||this.modelType==ModelKind.FWI3D) {
						JLabel symmetricLabel=new JLabel(ParameterDialog.lookupStrings[23]);
						BoxPanel symmetryRow=outerRow.addGroup(0,ParameterDialog.lookupStrings[49],0);
						symmetryRow.addItem(symmetricLabel,0);
						symmetryRow.addItem(this.symmetricBox,0);
						symmetryRow.addLabeledItem(new JLabel(ParameterDialog.lookupStrings[29]),0,this.speedField,4);
					}
					if(this.modelType==ModelKind.Eikonal3D) {
						// orientationPanel is created only here, for an eikonal model with
						// interactive picks; submit reads it under the same two conditions, and it
						// stays null otherwise.
						if(this.sourceType==SourceType.InteractivePicks) {
							this.orientationPanel=new RadioGroupPanel(Orientation.Horizontal,ParameterDialog.lookupStrings[54],ParameterDialog.lookupStrings[50],ParameterDialog.lookupStrings[14]);
							outerRow.addItem(this.orientationPanel,0);
						}
					}
					outerRow.addSpacer(12);

					// These four read-only labels show nx, ny, nz and the record estimate written
					// by the estimate methods.
					if(this.modelType==ModelKind.Eikonal3D||this.modelType==ModelKind.FWI3D) {
						row=outerRow.addForm(0,ParameterDialog.lookupStrings[21],0);
						row.addRow(0,new JLabel(ParameterDialog.lookupStrings[52]),this.sizeXLabel);
						row.addRow(1,new JLabel(ParameterDialog.lookupStrings[20]),this.sizeYLabel);
						row.addRow(2,new JLabel(ParameterDialog.lookupStrings[39]),this.sizeZLabel);
						row.addRow(3,new JLabel(ParameterDialog.lookupStrings[19]),this.countLabel);
					}
					// The pick list notifier calls back into call, which reloads the picks and
					// updates statusLabel and the OK button whenever the selection changes.
					if(this.modelType==ModelKind.Layered) {
						BoxPanel pickPanel=outerRow.addGroup(0,ParameterDialog.lookupStrings[48],0);
						pickPanel.addItem(new JLabel(ParameterDialog.lookupStrings[43]),0);
						pickPanel.addLabeledItem(new JLabel(ParameterDialog.lookupStrings[27]),0,this.pickList,5);
						pickPanel.addItem(this.statusLabel,0);

						// Add change listeners here so we can react to events
						this.pickList.getNotifier().addListener(this);
					}
					outerRow.addFiller(10);
				}

				// Refresh the preview when a field is confirmed
				this.angleField.addActionListener(this);
				this.sizeField.addActionListener(this);
				this.ratioField.addActionListener(this);
				this.depthField.addActionListener(this);
				this.radiusField.addActionListener(this);
				rootPanel.setLeftComponent(outerRow);
			}
			this.getContentPane().add(rootPanel,ParameterDialog.lookupStrings[35]);

			// Ok and Cancel buttons
			{
				BoxPanel buttonPanel=BoxPanel.createHorizontal(0,null);
				// Both buttons report to actionPerformed, which tells them apart by event source.
				okButton=buttonPanel.addButton(ParameterDialog.lookupStrings[51],this,0);
				cancelButton=buttonPanel.addButton(ParameterDialog.lookupStrings[34],this,0);
				buttonPanel.addItem(this.messageLabel,33);
				this.getContentPane().add(buttonPanel,ParameterDialog.lookupStrings[47]);
			}
			// Application-modal means setVisible(true) in open blocks until the dialog is disposed
			// or hidden; closing it from the window frame only hides it and leaves accepted false.
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			this.setDefaultCloseOperation(HIDE_ON_CLOSE);
			this.setSize(950,750);
			if(this.modelType==ModelKind.Layered) this.setTitle(ParameterDialog.lookupStrings[41]);
			else if(this.modelType==ModelKind.Eikonal3D) this.setTitle(ParameterDialog.lookupStrings[18]);
			else this.setTitle(ParameterDialog.lookupStrings[42]);
			this.setLocationRelativeTo(null); // center window
		} catch(Exception e) {
			ErrorLog.report(e);
		}
	}

	/** Refresh the layer list of the pick selector. */
	protected void refreshLayers() {
		try {
			// Only layered models use the pick list; other kinds leave it untouched.
			if(this.modelType!=ModelKind.Layered) return;
			this.pickList.setItems(AppContext2.getInstance().getLayerNames());
		} catch(Exception e) {
			ErrorLog.report(e);
		}
	}

	public void open() {
		try {
			// Populate and display the dialog.
			this.accepted=false;
			// Layers are listed before loadPicks so it reads the freshly filled selection, and the
			// preview is drawn before the dialog appears.
			this.refreshLayers();
			this.loadPicks();
			this.refreshPlot();
			// Because the dialog is modal, this call returns only after the dialog closes.
			this.setVisible(true);
			this.requestFocus();
		} catch(Exception e) {
			ErrorLog.report(e);
		}
	}

	/**
	 * Checks the selected layer's pick file and loads it, updating statusLabel and enabling OK
	 * only on success. Returns an empty Parameters for non-layered kinds and null on any failure;
	 * after a failure OK stays disabled until a later load succeeds.
	 */
	protected Parameters loadPicks() {
		try {
			if(this.modelType!=ModelKind.Layered) return new Parameters();
			// OK is disabled up front so every early return below leaves it off.
			this.okButton.setEnabled(false);
			this.ready=false;
			final String selectedLayer=this.pickList.getSelectedItem();
			String layerPath=AppContext2.getInstance().getLayerDirectory();
			// No separator is inserted here; the layer path is the directory string and the
			// selected name joined as they are.
			layerPath+=""+selectedLayer;
			if(FileUtil.exists(layerPath)==false) {
				this.statusLabel.setText(ParameterDialog.lookupStrings[57]);
				this.statusLabel.setForeground(Color.red);
				return null;
			}
			// The pick file path appends two table suffixes to the layer path; the layer must
			// exist as a path and the pick file as a regular file.
			String csvPath=layerPath+""+ParameterDialog.lookupStrings[59];
			csvPath+=""+ParameterDialog.lookupStrings[60];
			if(FileUtil.isFile(csvPath)==false) {
				this.statusLabel.setText(ParameterDialog.lookupStrings[55]);
				this.statusLabel.setForeground(Color.red);
				return null;
			}
			// Scan picks
			final Parameters pickVector=new Parameters();
			pickVector.load(csvPath);
			final int pickCount=pickVector.getCount();
			// A file that loads but holds no picks is rejected just like a missing one.
			if(pickCount<1) {
				this.statusLabel.setText(ParameterDialog.lookupStrings[56]);
				this.statusLabel.setForeground(Color.red);
				return null;
			}
			this.statusLabel.setText(ParameterDialog.lookupStrings[58]+pickCount);
			this.statusLabel.setForeground(Color.blue);
			this.okButton.setEnabled(true);
			return pickVector;
		} catch(Exception e) {
			ErrorLog.report(e);
			return null;
		}
	}

	protected LayeredSpec buildLayerSpec() {
		try {
			// Degrees from the form become radians: 90 gives π·90/180 ≈ 1.5708.
			final double theta=Math.PI*FieldParser.parseDouble(this.angleField,0.0,-360.0,360.0)/180.0;
			final double thickness=FieldParser.parseDouble(this.sizeField,50.0,25.0,1000.0);
			return new LayeredSpec(theta,thickness);
		} catch(Exception e) {
			ErrorLog.report(e);
			return null;
		}
	}

	/** Generic MapLayer builder */
	protected MapLayer buildSeries(String tableName,String xexp,String yexp) {
		try {
			final MapLayer series=new MapLayer();
			final String label=tableName+ParameterDialog.lookupStrings[13];
			// The query is a format string filled with the x and y expressions, a label built from
			// the table name, and the table name, run against the project workspace.
			final String query=String.format(ParameterDialog.lookupStrings[12],xexp,yexp,label,tableName);
			series.setData(this.workspace().query(tableName,query,QueryKind.Standard));
			// Series are drawn as small black plus markers with no lines or labels.
			series.showLines=false;
			series.color=Color.BLACK;
			series.markerShape=MarkerShape.Plus;
			series.showLabels=false;
			series.showMarkers=true;
			series.markerSize=3;
			// The x and y columns reuse the same expressions that were put into the query.
			series.setXColumn(xexp);
			series.setYColumn(yexp);
			return series;
		} catch(Exception e) {
			ErrorLog.report(e);
			return null;
		}
	}

	/** Reference to global workspace */
	protected Project workspace() {
		try {
			return AppContext2.getInstance().getProject();
		} catch(Exception e) {
			ErrorLog.report(e);
			return null;
		}
	}

	/** Check the input form for a valid, unused model name. */
	protected boolean validateName() {
		try {
			String layerName=this.nameField.getText();
			if(layerName==null) {
				JOptionPane.showMessageDialog(null,ParameterDialog.lookupStrings[8],ParameterDialog.lookupStrings[11],JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// The sanitized name is written back into the field, so submit later reads the cleaned
			// name, not the typed one.
			layerName=CsvParser.sanitize(layerName,true);
			this.nameField.setText(layerName);
			// After sanitizing, a one-character result such as "a" is rejected.
			if(layerName.length()<2) {
				JOptionPane.showMessageDialog(null,ParameterDialog.lookupStrings[10],ParameterDialog.lookupStrings[11],JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// Check if name exists
			String modelPath="";
			// The existence check uses the directory for the current model kind, so the same name
			// may already exist under another kind.
			if(this.modelType==ModelKind.Layered) {
				modelPath=AppContext2.getInstance().getLayeredModelPath()+""+layerName;
			}
			if(this.modelType==ModelKind.Eikonal3D) {
				modelPath=AppContext2.getInstance().getEikonalModelPath()+""+layerName;
			}
			if(this.modelType==ModelKind.FWI3D) {
				modelPath=AppContext2.getInstance().getFwiModelPath()+""+layerName;
			}
			if(FileUtil.exists(modelPath)) {
				JOptionPane.showMessageDialog(null,ParameterDialog.lookupStrings[6],ParameterDialog.lookupStrings[11],JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// Block a reserved name (case insensitive)
			if(layerName.equalsIgnoreCase(ParameterDialog.lookupStrings[9])) {
				JOptionPane.showMessageDialog(null,ParameterDialog.lookupStrings[7],ParameterDialog.lookupStrings[11],JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		} catch(Exception e) {
			ErrorLog.report(e);
			return false;
		}
	}

	/** Submit the dialog */
	protected void submit() {
		try {
			// Every later step reads nameField, which validateName has already replaced with the
			// sanitized name.
			if(this.validateName()==false) return;
			final String modelName=this.nameField.getText();

			if(this.modelType==ModelKind.FWI3D) {
				// Check for huge grids
				int recordCount=this.estimateFwiMemory(false);
				if(recordCount>500) {
					int choice=JOptionPane.showConfirmDialog(null,ParameterDialog.lookupStrings[2]+Integer.toString(recordCount)+ParameterDialog.lookupStrings[0]+ParameterDialog.lookupStrings[1],"",JOptionPane.YES_NO_OPTION);
					// YES_OPTION and OK_OPTION share the value 0, so Yes continues, while No or
					// closing the prompt abandons the submit with the dialog still open.
					if(choice!=JOptionPane.OK_OPTION) return;
				}
				// The grid is rebuilt with the submit flag on; this instance, now in fwiParams, is
				// the one registered below.
				this.estimateFwiMemory(true);

				// Frequency parameters for linear sources
				if(this.sourceType==SourceType.Linear) {
					final double maxFrequency=FieldParser.parseDouble(this.maxFrequencyField,3000.0,700.0,6000.0);
					// The range bounds follow maxFrequency: with 3000 the values passed are 6000,
					// 3300 and 24000.
					final double frequencyRange=FieldParser.parseDouble(this.freqRangeField,maxFrequency*2.0,maxFrequency*1.1,maxFrequency*8.0);
					this.fwiParams.setFrequencies(maxFrequency,frequencyRange);
				}

				// Register the FWI grid parameters
				this.fwiParams.setName(modelName);
				AppContext2.getInstance().addModel(this.fwiParams);

				// Accept and close
				this.accepted=true;
				// accepted is set before dispose, which closes the modal dialog and releases the
				// blocked setVisible call.
				this.dispose();
			}

			// Eikonal follows the same confirm, rebuild and register sequence as FWI, adding the
			// orientation choice for picked sources.
			if(this.modelType==ModelKind.Eikonal3D) {
				// Check for huge grids
				int recordCount=this.estimateEikonalMemory(false);
				if(recordCount>500) {
					int choice=JOptionPane.showConfirmDialog(null,ParameterDialog.lookupStrings[2]+Integer.toString(recordCount)+ParameterDialog.lookupStrings[0]+ParameterDialog.lookupStrings[1],"",JOptionPane.YES_NO_OPTION);
					if(choice!=JOptionPane.OK_OPTION) return;
				}
				this.estimateEikonalMemory(true);

				// Frequency parameters for linear sources
				if(this.sourceType==SourceType.Linear) {
					final double maxFrequency=FieldParser.parseDouble(this.maxFrequencyField,3000.0,700.0,6000.0);
					final double frequencyRange=FieldParser.parseDouble(this.freqRangeField,maxFrequency*2.0,maxFrequency*1.1,maxFrequency*8.0);
					this.eikonalParams.setFrequencies(maxFrequency,frequencyRange);
				}

				// Get line orientation flag
				if(this.sourceType==SourceType.InteractivePicks) {
					// orientationPanel exists here because the constructor builds it for exactly
					// this pairing of kind and source.
					this.eikonalParams.setOrientation(this.orientationPanel.getSelectedIndex());
				}

				// Register the eikonal grid parameters
				this.eikonalParams.setName(modelName);
				AppContext2.getInstance().addModel(this.eikonalParams);

				// Accept and close
				this.accepted=true;
				this.dispose();
			}

			if(this.modelType==ModelKind.Layered) {
				// The pick file is read again at submit time rather than reused, so the registered
				// spec carries the pick list's current selection.
				final LayeredSpec layerSpec=this.buildLayerSpec();
				final Parameters parameters=this.loadPicks();
				layerSpec.setPicks(parameters);
				AppContext2.getInstance().addModel(layerSpec);
				layerSpec.setName(modelName);
				this.accepted=true;
				this.dispose();
			}
		} catch(Exception e) {
			ErrorLog.report(e);
		}
	}

	/** Ensure that the input data table has required columns */
	protected boolean checkTable(DataTable table) {
		try {
			// A table qualifies only when both required column names are present.
			if(table.hasColumn(ParameterDialog.lookupStrings[4])==false) return false;
			if(table.hasColumn(ParameterDialog.lookupStrings[5])==false) return false;
			return true;
		} catch(Exception e) {
			ErrorLog.report(e);
			return false;
		}
	}

	/** Check that the source and receiver tables have the required columns */
	protected boolean validateSources() {
		try {
			final AppContext2 workspace=AppContext2.getInstance();
			final DataTable srcTable=workspace.getSourceTable();
			final DataTable recTable=workspace.getReceiverTable();
			// Both the source and the receiver table must pass; the source table is checked first.
			if(this.checkTable(srcTable)==false) return false;
			if(this.checkTable(recTable)==false) return false;
			return true;
		} catch(Exception e) {
			ErrorLog.report(e);
			return false;
		}
	}

	/** Build the eikonal grid specification from the form and display its
	 * size estimates. The flag is passed on to the grid specification.
	 */
	protected int estimateEikonalMemory(boolean submitAction) {
		try {
			// Scale form inputs
			final double theta=Math.PI*FieldParser.parseDouble(this.angleField,0.0,-360.0,360.0)/180.0;
			final double resolution=FieldParser.parseDouble(this.ratioField,50.0,5.0,1000.0);
			final double sourceDepth=FieldParser.parseDouble(this.depthField,50.0,1.0,1000.0);
			// The radius bounds scale with source depth: for a depth of 50 the values passed are
			// 250, 150 and 5000.
			final double zoff=FieldParser.parseDouble(this.radiusField,sourceDepth*5.0,sourceDepth*3.0,sourceDepth*100.0);
			boolean symmetryFlag=this.symmetricBox.isSelected();
			final double speed=FieldParser.parseDouble(this.speedField,1500.0,1400.0,6000.0);
			// A requested symmetry falls back to off, with a message, when the source or receiver
			// table lacks a required column; the checkbox itself keeps its state.
			if(symmetryFlag&&this.validateSources()==false) {
				symmetryFlag=false;
				JOptionPane.showMessageDialog(null,ParameterDialog.lookupStrings[3],"",JOptionPane.ERROR_MESSAGE);
			}

			// eikonalParams is replaced on every call, so the outline drawn by refreshPlot and the
			// spec registered by submit both come from the latest form values.
			this.eikonalParams=new GridSpec(theta,zoff,resolution,sourceDepth,submitAction,symmetryFlag,speed);

			// Update labels
			this.sizeXLabel.setText(Integer.toString(this.eikonalParams.getNx()));
			this.sizeYLabel.setText(Integer.toString(this.eikonalParams.getNy()));
			this.sizeZLabel.setText(Integer.toString(this.eikonalParams.getNz()));

			// Estimate the storage size from the grid point count
			final double memoryFloats=(double)this.eikonalParams.getNx()*this.eikonalParams.getNy()*this.eikonalParams.getNz();
			// 13.2 per million points, truncated, plus one: a 200×200×100 grid has 4e6 points,
			// giving 52.8, so 53; the result passes 500 from about 37.9 million points.
			final int recordCount=1+(int)(13.2d*memoryFloats*1.0E-6d);
			this.countLabel.setText(Integer.toString(recordCount));
			if(recordCount>500) this.countLabel.setForeground(Color.red);
			else this.countLabel.setForeground(Color.black);
			return recordCount;
		} catch(Exception e) {
			ErrorLog.report(e);
			// A failure returns 0, which stays below the warning threshold in submit.
			return 0;
		}
	}

	/** Build the FWI grid specification from the form and display its
	 * size estimates. The flag is passed on to the grid specification.
	 */
	protected int estimateFwiMemory(boolean submitAction) {
		try {
			// Scale form inputs
			final double theta=Math.PI*FieldParser.parseDouble(this.angleField,0.0,-360.0,360.0)/180.0;
			final double resolution=FieldParser.parseDouble(this.ratioField,50.0,5.0,1000.0);
			final double sourceDepth=FieldParser.parseDouble(this.depthField,50.0,1.0,1000.0);
			final double zoff=FieldParser.parseDouble(this.radiusField,sourceDepth*5.0,sourceDepth*3.0,sourceDepth*100.0);
			boolean symmetryFlag=this.symmetricBox.isSelected();
			final double speed=FieldParser.parseDouble(this.speedField,1500.0,1400.0,6000.0);
			if(symmetryFlag&&this.validateSources()==false) {
				symmetryFlag=false;
				JOptionPane.showMessageDialog(null,ParameterDialog.lookupStrings[3],"",JOptionPane.ERROR_MESSAGE);
			}

			// Mirrors estimateEikonalMemory step for step; only the spec type and the field it is
			// stored in differ.
			this.fwiParams=new FwiGrid(theta,zoff,resolution,sourceDepth,submitAction,symmetryFlag,speed);

			// Update labels
			this.sizeXLabel.setText(Integer.toString(this.fwiParams.getNx()));
			this.sizeYLabel.setText(Integer.toString(this.fwiParams.getNy()));
			this.sizeZLabel.setText(Integer.toString(this.fwiParams.getNz()));

			// Estimate the storage size from the grid point count
			final double memoryFloats=(double)this.fwiParams.getNx()*this.fwiParams.getNy()*this.fwiParams.getNz();
			final int recordCount=1+(int)(13.2d*memoryFloats*1.0E-6d);
			this.countLabel.setText(Integer.toString(recordCount));
			if(recordCount>500) this.countLabel.setForeground(Color.red);
			else this.countLabel.setForeground(Color.black);
			return recordCount;
		} catch(Exception e) {
			ErrorLog.report(e);
			return 0;
		}
	}

	/**
	 * Rebuilds the preview from scratch: clears the analyzer, adds the model outline and both data
	 * series, recomputes bounds and scales, then redraws.
	 */
	protected void refreshPlot() {
		try {
			// Set up the preview layers
			final Analyzer decoration=this.plot.getAnalyzer();
			decoration.clear();
			// Both series are built together on the first refresh and reused afterwards, so their
			// queries run once per dialog.
			if(this.layerSeries==null) {
				this.layerSeries=this.buildSeries(ParameterDialog.lookupStrings[63],ParameterDialog.lookupStrings[61],ParameterDialog.lookupStrings[62]);
				this.pickSeries=this.buildSeries(ParameterDialog.lookupStrings[64],ParameterDialog.lookupStrings[61],ParameterDialog.lookupStrings[62]);
			}
			if(this.modelType==ModelKind.Layered) decoration.addLayer(this.buildLayerSpec(),1000);
			if(this.modelType==ModelKind.FWI3D) {
				// The grid is rebuilt from the current form before its outline is read, so the
				// outline matches the fields and the size labels.
				this.estimateFwiMemory(false);
				decoration.addLayer(this.fwiParams.getOutline(),-9999);
			}
			if(this.modelType==ModelKind.Eikonal3D) {
				this.estimateEikonalMemory(false);
				decoration.addLayer(this.eikonalParams.getOutline(),-9999);
			}
			decoration.addLayer(this.layerSeries,-9999);
			decoration.addLayer(this.pickSeries,-9999);

			decoration.getView().setLayerKind(LayerKind.Basemap);
			// Bounds are computed after every layer is added so the view covers the outline and
			// both series.
			decoration.computeBounds();
			decoration.updateScales();
			decoration.redraw();

			// Add pick state
			this.pickState.enabled=false;
			decoration.setPickState(this.pickState);
		} catch(Exception e) {
			ErrorLog.report(e);
		}
	}

	/** Callback for pick list changes and plot picks */
	@Override
	public void call(Object source,Object message) {
		try {
			// A pick list change reloads the pick file, refreshing statusLabel and the OK button.
			if(source==this.pickList) {
				this.loadPicks();
				return;
			}
			if(source==this.pickState) {
				// Picked angles arrive in radians and are shown in degrees: π/4 becomes 45.0.
				this.angleField.setText(Double.toString(180.0*this.pickState.angle/Math.PI));
				this.refreshPlot();
				return;
			}
		} catch(Exception e) {
			ErrorLog.report(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			// Refresh plot
			if(event.getSource()==this.angleField) {
				this.refreshPlot();
				return;
			}
			if(event.getSource()==this.sizeField) {
				this.refreshPlot();
				return;
			}
			if(event.getSource()==this.radiusField) {
				this.refreshPlot();
				return;
			}
			if(event.getSource()==this.depthField) {
				this.refreshPlot();
				return;
			}
			if(event.getSource()==this.ratioField) {
				this.refreshPlot();
				return;
			}
			// Cancel button
			if(event.getSource()==this.cancelButton) {
				// Cancel disposes without touching accepted, which open already set to false.
				this.dispose();
				return;
			}
			// Ok button
			if(event.getSource()!=this.okButton) return;
			this.submit();
			return;
		} catch(Exception e) {
			ErrorLog.report(e);
			return;
		}
	}

	private final static String[] lookupStrings;

	// Decode the string table
	static {
		// All 65 slots are filled here, before any instance field initializer indexes into the
		// table.
		String[] a=new String[65];
		for(int n=0;n<a.length;n++) a[n]=ParameterDialog.decode("");
		lookupStrings=a;
	}

	/** Reverses the XOR masking of an encoded string */
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys picked by its position modulo 5, so
		// applying the routine twice restores the input; the result is interned.
		char[] c=encoded.toCharArray();
		for(int k=0;k<c.length;k++) {
			int xor;
			switch(k%5) {
				case 0:
					xor=117;
					break;
				case 1:
					xor=8;
					break;
				case 2:
					xor=119;
					break;
				case 3:
					xor=56;
					break;
				default:
					xor=5;
					break;
			}
			c[k]=(char)(c[k]^xor);
		}
		return new String(c).intern();
	}

	/**
	 * sourceType and modelType are set once in the constructor and choose both the layout and the
	 * branches taken in submit and refreshPlot.
	 */
	protected SourceType sourceType;

	protected ModelKind modelType;

	/** Status flag */
	public boolean accepted=false;

	protected MapPanel plot;

	/**
	 * Holds degrees; buildLayerSpec and the estimate methods convert it to radians, and call
	 * overwrites it with a picked angle.
	 */
	protected JTextField angleField=new JTextField(""); // inline angle

	protected JTextField sizeField=new JTextField(ParameterDialog.lookupStrings[26]);

	/**
	 * Rewritten with the sanitized name by validateName.
	 */
	protected JTextField nameField=new JTextField(ParameterDialog.lookupStrings[45]);

	protected JTextField radiusField=new JTextField(ParameterDialog.lookupStrings[22]);

	protected JTextField depthField=new JTextField(ParameterDialog.lookupStrings[36]);

	protected JTextField ratioField=new JTextField(ParameterDialog.lookupStrings[40]);

	protected JTextField maxFrequencyField=new JTextField(ParameterDialog.lookupStrings[28]);

	protected JTextField freqRangeField=new JTextField(ParameterDialog.lookupStrings[37]);

	/**
	 * Read by both estimate methods, which may treat it as off when the tables lack required
	 * columns.
	 */
	protected JCheckBox symmetricBox=new JCheckBox(ParameterDialog.lookupStrings[16]);

	protected JTextField speedField=new JTextField(ParameterDialog.lookupStrings[30]);

	protected RadioGroupPanel orientationPanel;

	/**
	 * Its selection names the layer entry that loadPicks looks up.
	 */
	protected ComboBox pickList=new ComboBox();

	protected JLabel statusLabel=new JLabel(ParameterDialog.lookupStrings[44]);

	protected JLabel messageLabel=new JLabel("");

	/**
	 * Filled by the estimate methods with the grid dimensions of the most recent build.
	 */
	protected JLabel sizeXLabel=new JLabel("",SwingConstants.RIGHT);

	protected JLabel sizeYLabel=new JLabel("",SwingConstants.RIGHT);

	protected JLabel sizeZLabel=new JLabel("",SwingConstants.RIGHT);

	/**
	 * Shows the record estimate, in red when above 500.
	 */
	protected JLabel countLabel=new JLabel("",SwingConstants.RIGHT);

	protected JButton okButton;

	protected JButton cancelButton;

	/**
	 * Shared by the plot analyzer and call; its angle carries the picked inline angle in radians.
	 */
	protected PickState pickState=new PickState();

	/**
	 * Rebuilt by every estimateEikonalMemory call and null until the first one.
	 */
	protected GridSpec eikonalParams;

	protected FwiGrid fwiParams;

	protected boolean ready=false;

	/**
	 * Both series are built lazily on the first refreshPlot.
	 */
	protected MapLayer layerSeries=null;

	protected MapLayer pickSeries=null;
}
