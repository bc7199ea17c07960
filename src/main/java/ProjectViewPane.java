/*
 * A horizontal split pane whose left side has tabs for a file and project-tree panel stacked over
 * the primary polygon editor, plus a series options panel, and whose right side has tabs for the
 * secondary editor and the chart list. Every dataset load, whether from the startup file, the
 * recent-files combo or the file chooser, ends in setDataset, which swaps the tree model, both
 * views and the listener registration. Picks on the primary map update parameterState, whose
 * notifications drive processNextSeries. Edits made from the tree call recalculate, and the run
 * button drives a four-step wizard over TravelTimeCalculator that writes its results to the output
 * log.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProjectViewPane extends JSplitPane
	implements ActionHandler, ActionListener, Refreshable,ChangeListener2,ItemListener,ChangeListener,MouseListener,ValueListener {
	/**
	 * Built on the first runWizard call and reused afterwards; setDataset clears it so the next
	 * run rebuilds it for the new dataset.
	 */
	WizardDialog2 wizard;

	/**
	 * The calculator shared by all wizard steps; it is rebuilt together with the wizard and reset
	 * before each later showing.
	 */
	TravelTimeCalculator analysis;
	
	@Override
    public String getTitle()
    {
    	return strings[58];
    }
	
	@Override
	public String getCategory() {
		return strings[4];
	}	

	@Override
	public String getDescription() {
		return strings[47];
	}	

	@Override
	public boolean isAvailable() {
		return false;
	}
	

	/**
	 * The current dataset; setDataset closes the previous one before replacing it.
	 */
	DebugFlags dataset;
	ProjectTreeModel treeModel;
	protected JButton importButton;
	protected ComboBox recentFiles = new ComboBox();
	/**
	 * Starts true so recent-files notifications raised during construction are ignored until
	 * refreshRecentFiles clears it; call() checks it before loading a selection.
	 */
	protected boolean loading = true;
	
	JTree tree;
	JScrollPane treeScroll;
	
	JButton aboutButton;
	JButton runButton;
	
	protected JButton editButton;
	protected JButton resetButton;
	
	protected JButton applyButton;
	
	protected PolygonEditPanel primaryView;
	protected PolygonEditPanel secondaryView;
	protected ChartList chartContainer;
	protected MapPanel primaryPanel;
	protected MapPanel secondaryPanel;
	
	protected ButtonGroup modeGroup = new ButtonGroup();
	protected JRadioButton fixedRadio = new JRadioButton(strings[15]);
	protected JRadioButton pointRadio = new JRadioButton(strings[10]);
	protected JRadioButton rangeRadio = new JRadioButton(strings[6]);
	protected JLabel statusLabel = new JLabel(" ");
	
	protected JTextField nameField = new JTextField(strings[7]);
	protected JTextField pointField = new JTextField(strings[18]);
	protected JTextField rangeField = new JTextField(strings[9]);
	protected JTextField fixedField = new JTextField(strings[11]);
	
	protected JTextField startField = new JTextField(strings[21]);
	protected JTextField endField = new JTextField(strings[8]);
	
	protected JCheckBox visibleCheck = new JCheckBox(strings[14]);
	
	protected JCheckBox autoCheck = new JCheckBox(strings[20]);
	protected JTextField autoValueField = new JTextField("");
	protected JCheckBox manualCheck = new JCheckBox(strings[12]);
	protected JTextField manualValueField =  new JTextField(strings[17]);
	
	protected JRadioButton linearRadio = new JRadioButton(strings[16]);
	protected JRadioButton logRadio = new JRadioButton(strings[19]);
	
	protected ButtonGroup scaleGroup = new ButtonGroup();
	
	protected JTextField scaleField = new JTextField(strings[13]);
	
	/**
	 * Pick state handed to the primary map surface in buildTreePanel; its notifications reach
	 * call(), which advances processNextSeries.
	 */
	protected PickState parameterState = new PickState();
	
	/**
	 * Number of entries buildSeriesPanel puts into seriesCombo; the selected index plus one is the
	 * number of charts shown.
	 */
	protected int seriesCount =4;
	/**
	 * Index of the next feature processNextSeries updates; it wraps to 0 after the last visible
	 * series and is reset when the series count changes.
	 */
	protected int currentIndex=0;
	
	protected JComboBox<String> seriesCombo = new JComboBox<>();
	protected JCheckBox normalizeCheck = new JCheckBox(strings[5]);
	
	/**
	 * The right tabs are built first, and buildRightTabs replaces the three-chart list created
	 * above with a four-chart list that the rest of the class uses. The left tabs create the tree,
	 * which must exist before loadStartupFile can call setDataset.
	 */
	public ProjectViewPane() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		
		primaryView = new PolygonEditPanel(true,false);
		secondaryView = new PolygonEditPanel(false,true);
		
		chartContainer = new ChartList(3);
		
		try {
			this.setRightComponent(buildRightTabs());
			this.setLeftComponent(buildMainTabs());
			
			EventBus.getInstance().register(this);
			
			refreshRecentFiles();
			loadStartupFile();

			// seriesCombo received its item listener only after it was preselected, so the initial
			// chart count is set here; index 2 gives 3 charts.
			chartContainer.setChartCount(this.seriesCombo.getSelectedIndex()+1);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	protected void showAbout() throws Exception
	{
		try
		{
		    // Exceptions from building the about dialog are logged here, so the declared throws
		    // clause never carries them to the caller.
		    new InfoDialog(null, strings[34], AppContext2.getInstance().getAboutText(),false);
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
	}

	/**
	 * Loads the file named by the recent-files selection and returns without action when no name
	 * is selected or the name is empty.
	 */
	protected void loadRecentFile()
	{
		try
		{
			String name =recentFiles.getSelectedName();
			
			if(name == null)
				return;
			
			if(name.length() <1 )
				return;
			
			DebugFlags log = new DebugFlags(name);
			
			setDataset(log);
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
	}
	
	/**
	 * Re-runs every chart feature on the current dataset using the coordinates each feature
	 * already stores, then refreshes that chart's plot. The scale argument is parsed the same way
	 * as in processNextSeries.
	 */
	protected void recalculate()
	{
		try
		{
			int count = chartContainer.features.size();	
			
			double scaleValue=FieldParser.parseDouble(scaleField,100,1,10000);
			
			for(int i=0;i<count;i++)
			{			
				Feature cfg = chartContainer.features.get(i);
				cfg.update(dataset,cfg.x1, cfg.y1, cfg.x2, cfg.y2,logRadio.isSelected(),scaleValue);
				chartContainer.charts.get(i).getPlot().refresh();
				// When DebugFlags2.singlePass is set, this loop and the matching loops below stop
				// after their first item.
				if(DebugFlags2.singlePass)
					break;
			}		
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
	}
	
	/**
	 * Updates one series per pick event, cycling through the visible series. For example, with
	 * index 2 selected, currentIndex goes 0, 1, 2, and then 3 exceeds 2 and wraps back to 0. The
	 * feature is fed the four picked values from parameterState.
	 */
	protected void processNextSeries()
	{
		try
		{	
			// Brings a negative index up to 0 one step at a time.
			while(currentIndex < 0)
			{
				currentIndex++;
				
				if(DebugFlags2.singlePass)
					break;
			}	
			
			if(currentIndex > this.seriesCombo.getSelectedIndex() )
				currentIndex=0;			
		
			Feature cfg = chartContainer.features.get(currentIndex);
			double scaleValue=FieldParser.parseDouble(scaleField,100,1,10000);
			
			cfg.update(dataset,parameterState.basic,parameterState.sigma,
					parameterState.stress, parameterState.init,logRadio.isSelected(),scaleValue);
			chartContainer.charts.get(currentIndex).getPlot().refresh();
			
			// Pushes the visible features to the primary view so its surface, repainted below,
			// shows the updated series.
			updateVisibleSeries();
			
			
			currentIndex++;	
			
			this.primaryView.mapView.getSurface().repaint();
			
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
	}
	
	
	
	
	
	/**
	 * Dispatches notifications from the recent-files combo and the pick state. Combo changes are
	 * skipped while loading is true, so programmatic list updates do not reload a file. Pick
	 * changes are skipped while the state is pending or busy.
	 */
	public void call(Object source, Object extra) {
		
		try
		{
			if(source == this.recentFiles)
			{
				if(this.loading == true)
					return;
				
				loadRecentFile();
			}
			
			if(source == this.parameterState)
			{
				if(this.parameterState.pending == true)
					return;
				
				if(parameterState.busy==true)
					return;
				
				processNextSeries();
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
	}
	
	void loadStartupFile()
	{
		try
		{
			new ListChooserDialog(null, strings[33] );
									
			// The configured startup file is opened only if DebugFlags reports that it exists, so
			// a missing file leaves the empty placeholder tree in place.
			String file = StartupConfig.getInstance().fileName;
			
			if(DebugFlags.exists(file)==true)
			{
				DebugFlags log = new DebugFlags(file);
				
				setDataset(log);
			}
	    }
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
	}
	
	/**
	 * Passing the current dataset again returns at once, so it is neither closed nor
	 * re-registered. Otherwise the old dataset is closed and the cached wizard is dropped. The
	 * tree, both views and the listener registration then move to the new dataset.
	 */
	protected void setDataset(DebugFlags log)
	{
		try
		{
			if(log == dataset)
				return;
			
			if(dataset != null)
				dataset.close();
			
			dataset = log;
			wizard = null;
			
			this.treeModel = new ProjectTreeModel(dataset);
			
			dataset.addListener(this);
			
			tree.setModel(this.treeModel);
			
			this.primaryView.setDataset(log);
			this.secondaryView.setDataset(log);
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
	}
	
	/**
	 * Returns if the chooser is cancelled. Otherwise it reloads the recent list, which may now
	 * include the new file, and selects that file with loading set. This stops call() from loading
	 * the same file a second time through loadRecentFile before setDataset runs.
	 */
	protected void openFile()
	{
		 try
		 {
			 DatasetChooser dlg=new DatasetChooser();
			 dlg.showDialog();
			 
			 if(dlg.isAccepted()==false)
			 {
				 return;
			 }			 

			 DebugFlags log = new DebugFlags(dlg.getFileName());
			 
			 refreshRecentFiles();
			 
			 loading=true;
			 this.recentFiles.selectItem(log.getFileName());
			 loading=false;
			 
			 this.setDataset(log);
		 }
		 catch(Exception err)
		 {
			 ErrorLog.log(err);
		 }
	}

	@Override
	public void stateChanged(ChangeEvent evt)
	{
		
	}
	

	
	/**
	 * Collects the features from index 0 through the combo's selected index, inclusive, so
	 * selected index 2 yields three features for the primary view.
	 */
	protected void updateVisibleSeries()
	{
		try
		{	
			ArrayList<Feature> list = new ArrayList<Feature>();
			
			for(int i=0;i<=this.seriesCombo.getSelectedIndex(); i++)		
			{
				Feature cfg = chartContainer.features.get(i);
				
				list.add(cfg);
				
				if(DebugFlags2.singlePass)
					break;
			}
			
			primaryView.setFeatures(list);			
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
		
	}
	
	/**
	 * A new series count restarts the processNextSeries cycle at the first series and resizes the
	 * chart list to the selected index plus one.
	 */
	@Override
	public void itemStateChanged(ItemEvent evt)
	{
		try
		{
			if(evt.getSource() != this.seriesCombo)
				return;
				
			currentIndex=0;
			this.chartContainer.setChartCount(this.seriesCombo.getSelectedIndex()+1);
			
			updateVisibleSeries();
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
	}
	

	protected Project getPreferences()
	{
		try
		{
			return AppContext2.getInstance().getProject();
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			return null;
		}
	}
	
	/**
	 * Delivered through the EventBus registration made in the constructor; it includes the event
	 * that the reset button posts after clearing the polygon.
	 */
	public void onProjectEvent(AppEvent evt,Object sender,Object extra)
	{
		try
		{	
			if(evt==AppEvent.ProjectPolygonModified)
			{
				this.primaryView.polygonModified();
				this.secondaryView.polygonModified();
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
	}
	
	
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			// The import branch returns early. The later sources are tested in turn, and at most
			// one matches a given event.
			if( this.importButton == evt.getSource())
			{
				this.openFile();
				return;
			}	
			
			if(evt.getSource() == aboutButton)
			{
				this.showAbout();
			}
			
			if(evt.getSource() == runButton)
			{
				this.runWizard();
			}
			
			if(evt.getSource() == this.resetButton)
			{
				// Clears the shared polygon and then posts ProjectPolygonModified, which returns
				// to onProjectEvent so both views react.
				AppContext2.getInstance().getPolygon().clear();
				AppContext2.getInstance().updatePolygon();
				EventBus.post(AppEvent.ProjectPolygonModified,  this, null);
			}
			
			if(evt.getSource() == this.normalizeCheck)
			{
				this.chartContainer.setNormalized(this.normalizeCheck.isSelected());
			}
			
			if(evt.getSource() == this.editButton)
			{
				// Shows the name dialog for the current dataset and stores the name and
				// description only if the dialog is accepted.
				NameDialog dlg = new NameDialog(this.dataset);
				
				dlg.showDialog();
				
				if(dlg.isAccepted())
				{
					String name = dlg.getInstanceName(); 	
					String desc = dlg.getDescription();
						
					this.dataset.setInstanceInfo(name, desc);
				}
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
	}
	
	
	protected JComponent buildMainTabs()
    {
        try
        {
        	JTabbedPane tabs = new JTabbedPane();
            
        	JComponent component = buildTreePanel();
    	        
        	tabs.addTab(strings[32], null,component,null);
        	
        	component = buildSeriesPanel();
        	
        	tabs.addTab(strings[30], null,component,null);
        	
        	
        	return tabs;
        }
        catch(Exception err)
        {
        	ErrorLog.log(err);
        	return null;
        }
    }
	
	protected JComponent buildRightTabs()
    {
        try
        {
        	JTabbedPane tabs = new JTabbedPane();
            
        	JComponent component = secondaryView;
       
        	tabs.addTab(strings[31], null,component,null);
        	
        	// The surface is initialized once the secondary view is placed in its tab.
        	this.secondaryView.mapView.getSurface().initialize();
        	
        	this.chartContainer = new ChartList(4);
        	
        	component = this.chartContainer;
        	
        	tabs.addTab(strings[30], null,component,null);
        	
        	
        	return tabs;
        }
        catch(Exception err)
        {
        	ErrorLog.log(err);
        	return null;
        }
    }
	
	
	
	protected JComponent buildScalePanel()
	{
		try
		{
			
			BoxPanel panel = BoxPanel.createPanel(0,null);
			
			// Grouping the three radios makes them mutually exclusive, with the fixed mode
			// selected first.
			modeGroup.add(fixedRadio);
			modeGroup.add(pointRadio);
			modeGroup.add(rangeRadio);
			
			fixedRadio.setSelected(true);		
			
			fixedRadio.addActionListener(this);
			pointRadio.addActionListener(this);
			rangeRadio.addActionListener(this);
			
		    FormRow row = panel.addForm(3, strings[48], 0);
		    int count=0;
		    
		    row.setRow(count++,fixedRadio, fixedField);
		    row.setRow(count++,pointRadio, pointField);
		    row.setRow(count++,rangeRadio, rangeField);
		    
		    // Each value field is enabled only when its radio is selected; at build time only
		    // fixedField is enabled.
		    fixedField.setEnabled(fixedRadio.isSelected());
		    pointField.setEnabled(pointRadio.isSelected());
		    rangeField.setEnabled(rangeRadio.isSelected());
		    
		    row = panel.addForm(0, strings[49], 0);
		    
		    count=0;
		    row.setRow(count++,new JLabel(strings[44]),this.startField);
		    row.setRow(count++,new JLabel(strings[57]),this.endField);
		    
		    String line = strings[54];
		    
		    BoxPanel subPanel= panel.addGroup(0,strings[53],0);
		    subPanel.addComponent(new JLabel(line,JLabel.CENTER),0);
		    subPanel.addComponent(autoCheck,0);
		    autoCheck.setSelected(true);
		    
		    subPanel.addField(new JLabel(strings[50]), 0, this.autoValueField,10);
		  
		    line = strings[56];
		    
		    subPanel= panel.addGroup(0,strings[53],0);
		    subPanel.addComponent(new JLabel(line,JLabel.CENTER),0);
		    subPanel.addComponent(this.manualCheck,0);
		    manualCheck.setSelected(false);
		    subPanel.addField(new JLabel(strings[55]), 0,  this.manualValueField,10);
		    
		    panel.addField(new JLabel(strings[52]),0,  this.nameField,10);
		    
		    panel.addComponent(this.visibleCheck,0);    
		    
		    this.applyButton =panel.addButton(strings[51], this, 0 );
		   
		    panel.addComponent(statusLabel,0);
			
		    panel.addSpace(10);
		    
	        return panel;
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			return null;
		}
    }
	
	protected JComponent buildSeriesPanel()
	{
		try
		{
			
			JPanel panel = new JPanel();			
			
			panel.setLayout(new BorderLayout());
			
			BoxPanel optionsPanel = new BoxPanel(Orientation.Vertical, 3, null);
			
			// Adds seriesCount entries, each formed from the number 1 through 4 plus a shared
			// suffix.
			for(int i=1;i<=this.seriesCount;i++)
			{
				String name = Integer.toString(i) + strings[3];
				this.seriesCombo.addItem(name);
				
				if(DebugFlags2.singlePass)
					break;
			}	
			
			// Preselects the third entry before the item listener is attached, so this selection
			// raises no itemStateChanged.
			seriesCombo.setSelectedIndex(2);	
			
			seriesCombo.addItemListener(this);
			
			optionsPanel.addComponent(seriesCombo,0);
			optionsPanel.addComponent(normalizeCheck,0);
			// The action listener is attached after the box is checked, so normalisation starts on
			// and this call raises no action event.
			this.normalizeCheck.setSelected(true);
			normalizeCheck.addActionListener(this);
			
			FormRow row = optionsPanel.addForm(3, strings[2], 0);
		    int count=0;
		    
		    row.setRow(count++,linearRadio, logRadio);
		    row.setRow(count++,new JLabel(strings[1]), scaleField);
		    
		    // Grouping makes the linear and log radios exclusive; log is selected by default, and
		    // recalculate and processNextSeries read logRadio.
		    this.scaleGroup.add(linearRadio);
		    this.scaleGroup.add(logRadio);
		    logRadio.setSelected(true);
		    
		    LayoutUtil.configure(optionsPanel, -2, null, true);
		    
			panel.add(optionsPanel,strings[0]);
			
			return panel;
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			return null;
		}
    }
		
	
	protected JComponent buildTreePanel()
	{
		  JSplitPane pane=null;
		 
		  try
			{
				pane=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
				 
			    BoxPanel panel = BoxPanel.createPanel(0,null);
		    
			    BoxPanel subPanel = panel.addGroup(0,strings[25],0);
			    
			    subPanel.addComponent(recentFiles,10);
			    recentFiles.getNotifier().addListener(this);
			    
			    this.importButton = subPanel.addButton(strings[29], this, 0  );
			    
			    BoxPanel subPanel2 = BoxPanel.createRow(0,null);
			    
				aboutButton = subPanel2.addButton(strings[24], this, 1  );
				
			    runButton = subPanel2.addButton(strings[22],this, 1);
			    
			    this.editButton = subPanel2.addButton(strings[27],this, 1 );
			    
			    this.resetButton = subPanel2.addButton(strings[23],this, 0 );
			    
			    panel.addComponent(subPanel2,0);
				
			    JLabel label =new JLabel(strings[28],JLabel.LEFT);
			    label.setForeground(Color.BLUE);
			    label.setBorder(BorderFactory.createRaisedBevelBorder());
			    
				panel.addComponent(label,0);
				
				label =new JLabel(strings[26],JLabel.LEFT);
			    label.setForeground(Color.BLUE);
			    label.setBorder(BorderFactory.createRaisedBevelBorder());
			    
				panel.addComponent(label,0);
				
				// The tree starts with a model over an empty DebugFlags until setDataset supplies
				// a real one.
				ProjectTreeModel model = new ProjectTreeModel(new DebugFlags());
				
				
				this.tree = new JTree();
				this.tree.setModel(model);
				this.tree.addMouseListener(this);
				treeScroll = new JScrollPane(this.tree);
				
				panel.addComponent(treeScroll,10);
				
			    pane.setTopComponent(panel);
				
				pane.setBottomComponent(primaryView);
				
				pane.setOneTouchExpandable(true);
				pane.setDividerLocation(.5); 
				
				this.primaryView.mapView.getSurface().initialize();
				
				// Connects map picks to parameterState and registers this pane as its listener,
				// which makes picks reach call().
				this.primaryView.mapView.getSurface().setPickState(parameterState);
				parameterState.addListener(this);
				
		    	return pane;
			}
			catch(Exception err)
			{
				
				ErrorLog.log(err);
				return null;
			}
	}
	

	/**
	 * Reloads the recent-files list with loading set, so the combo notifications this raises are
	 * ignored by call().
	 */
	protected void refreshRecentFiles()
	{
		try
		{
			this.loading=true;
			this.recentFiles.setItems(DebugFlags.getRecentFiles());
			
			this.loading=false;
		    
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
	}
	


	private static final String strings[];

	/**
	 * Each stored text is passed through decode once at class load, and strings is then indexed by
	 * position across the class.
	 */
	static
	{
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		
		strings = new String[encoded.length];
		
		for(int i=0;i<encoded.length;i++)
			strings[i] = decode(encoded[i]);
	}

	// texts are stored XOR-ed with a repeating five-value key
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 2;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 123;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		
		return new String(chars).intern();
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
		
		try
		{
			Point point = evt.getLocationOnScreen();
			Point point2 = evt.getPoint();
			
			// Resolves the clicked row from component coordinates. A node may be a DualTableValue
			// itself or a TreeNodeWrapper that holds one; any other node ends the handler.
			Object node = tree.getClosestPathForLocation(point2.x, point2.y).getLastPathComponent();
			
			DualTableValue table=null;
			
			if(node == null)
				return;
			
			if(node instanceof DualTableValue)
				table = (DualTableValue)node;
			
			if(node instanceof TreeNodeWrapper)
				table = ((TreeNodeWrapper) node).getTable();
			
			if(table==null)
				return;
			
			// Only elevation and velocity fields open the value dialog. An accepted value is
			// applied through the dialog's filter to the table's layer, both maps are repainted,
			// and every chart is recalculated.
			if(table.getFieldType() == FieldDef.Elevation || table.getFieldType() == FieldDef.Velocity)
			{
				ValueDialog dlg = new ValueDialog(table,this.dataset);
				dlg.showDialog();
				
				if(dlg.isAccepted()==true)
				{
					double newValue = dlg.getValue();
					
					Layer layer =table.getLayer();
					
					FilterSettings filter=dlg.getFilter();
					
					dataset.applyValue(filter,layer, table,  newValue);
					
					this.secondaryView.mapView.repaint();
					
					this.primaryView.mapView.repaint();
					
					recalculate();
				}
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
		
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		
	} 

	@Override
	public void mouseReleased(MouseEvent evt) {
		
	}

	@Override
	public void mouseEntered(MouseEvent evt) {
		
	}

	@Override
	public void mouseExited(MouseEvent evt) {
		
	}
	
	/**
	 * Reinstalls the current tree model and expands rows. The row count is read once before the
	 * loop, so only that many row positions are expanded, including rows that expansion has
	 * shifted into those positions.
	 */
	@Override
	public void resetTree(Object sender, String treeDefinition) {
		
		
		try
		{
			tree.setModel(this.treeModel);
			
			int len = tree.getRowCount();
			
			for(int i=0;i<len;i++)
			{
				tree.expandRow(i);
				
				if(DebugFlags2.singlePass)
					break;
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
		
	}

	/**
	 * The first call builds the calculator and its four wizard steps. Later calls reuse the wizard
	 * after resetting the calculator and clearing its results. Nothing is applied unless the
	 * wizard is finished.
	 */
	@SuppressWarnings("unused")
	protected void runWizard()
	{
		try
		{
			if(wizard == null)
			{
				
				analysis = new TravelTimeCalculator(dataset);
				
				ArrayList<StepEntry> steps = new ArrayList<StepEntry>();
				
				SurfaceStep surface = new SurfaceStep(analysis);
				MeanStep mean = new MeanStep(analysis);
				
				ParametersPanel2 parameters = new ParametersPanel2(analysis);
				ConvertStep convert = new ConvertStep(analysis);
				
				
				
				try
				{
					steps.add( new StepEntry(surface,strings[38], strings[39]));
					
					steps.add( new StepEntry(mean,strings[45], strings[46]));
					steps.add( new StepEntry(parameters,strings[44], strings[35]));
					steps.add(new StepEntry(convert,strings[37], strings[42]));
					
					
					wizard = new WizardDialog2(steps, strings[41], 600, 550);
				}
				catch(Exception err2)
				{
					// Rethrown to the outer handler, which logs it and ends the run.
					throw err2;
				}
			}
			else
			{
				//reset the wizard steps before display
				analysis.reset();
				analysis.clearResults();
			}
			
			try
			{
				wizard.showDialog();
			}
			catch(Exception err2)
			{
				throw err2;	
			}
			
			// A wizard that was closed without finishing leaves the dataset and the log unchanged.
			if(wizard.finished==false)
				return;
			
			try
			{
				// Applies the results to the dataset, refreshes both views, and records the
				// calculator's column name as both the instance name and the description.
				analysis.apply();
				
				
				
				this.secondaryView.setDataset(this.dataset);
				this.primaryView.setDataset(this.dataset);
				
				dataset.setInstanceInfo(analysis.columnName,  analysis.columnName);
				
				// The log title combines a fixed text with the column name, followed by the
				// summary, details and statistics. Extra notes follow for the zero-mean and
				// tie-to-another modes.
				AppContext2.getInstance().getOutput().getLog().setTitle(strings[40]+ analysis.columnName);
				AppContext2.getInstance().getOutput().getLog().addText(analysis.getSummary());
				AppContext2.getInstance().getOutput().getLog().addText(analysis.getDetails());
				AppContext2.getInstance().getOutput().getLog().addText(analysis.getStatistics());
				
				if(analysis.meanMode == MeanMode.ZeroMean)
					AppContext2.getInstance().getOutput().getLog().addText( strings[43]);
				
			}
			catch(Exception err2)
			{
				throw err2;	
			}
			
			try
			{
				if(analysis.meanMode == MeanMode.TieToAnother)
					AppContext2.getInstance().getOutput().getLog().addText(strings[36]+ analysis.tieName);
			}
			catch(Exception err2)
			{
				throw err2;	
			}
			
			
			// The log is shown only after all of its text has been added.
			AppContext2.getInstance().getOutput().getLog().display();
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
	}

}
