import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The main window: a menu bar over the desktop on which the widgets open. The session
 * (the project last opened) is kept in the work directory's session.properties. The
 * Tools menu opens the dialogs and panels that no other part opens, on the current
 * project's tables.
 */
public class ProjectFrame extends JFrame {

    protected final DesktopManager desktop = new DesktopManager();
    protected final WidgetManager widgetManager = new WidgetManager(desktop);
    protected final JMenu toolsMenu = new JMenu("Tools");

    public ProjectFrame(boolean restoreSession) {
        AppContext context = AppContext.getInstance();
        File session = new File(AppContext.getWorkDir(), "session.properties");
        Properties last = new Properties();
        try {
            if (restoreSession && session.exists()) {
                try (FileReader in = new FileReader(session)) {
                    last.load(in);
                }
                context.setCurrentProject(last.getProperty("project"));
            } else if (context.getCurrentProject() != null) {
                last.setProperty("project", context.getCurrentProject());
                try (FileWriter out = new FileWriter(session)) {
                    last.store(out, null);
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        setTitle(context.getCurrentProject() == null ? "Seismic" : "Seismic - " + context.getCurrentProject());
        JMenuBar bar = new JMenuBar();
        bar.add(toolsMenu);
        bar.add(new WindowMenu(desktop));
        new AppMenu(bar);
        new MainMenuBuilder(bar);
        new MainMenu(bar);
        setJMenuBar(bar);
        addItem("Copy window image", this::copyImage);
        addItem("Export traces by header range", InputDialog2::new);
        addTool("Add column", () -> new AddColumnDialog(Project.PRIMARY, this, "Add column", context.getProject(),
                context.getPrimaryTable(), context.getSecondaryTable()));
        addTool("Set column values", () -> new BulkValueDialog().showDialog());
        addTool("Clip column", AdjustDialog::new);
        addTool("Relink files", TableDialog::new);
        addTool("Pick a row", this::pickRow);
        addTool("Copy column by key", () -> new ResultDialog(Cache.Geometry, Project.PRIMARY));
        addTool("Choose table", () -> new ChoiceDialog(this, "Choose table", context.getProject()));
        addTool("Fill column from nearest point", () -> new ParameterDialog2(Project.DATA).showDialog());
        addTool("Fill column from position grid", () -> PositionGrid.fill(this));
        addTool("Export columns", () -> new ExportDialog().open());
        addTool("Show data table", () -> showTable("Data table", context.getDataTable()));
        addTool("Merge tables", this::mergeTables);
        addTool("Bins", () -> showPanel("Bins", new ProgressListPanel(true, false)));
        addTool("Value picker", this::pickValue);
        addTool("Open search database", () -> new InputDialog().loadAndShow());
        addTool("Processing chain", () -> showPanel("Processing chain", new ChainPanel()));
        addTool("View settings", SettingsDialog::new);
        addTool("Trace groups", () -> showPanel("Trace groups", new GroupsPanel()));
        addTool("Angle selection", () -> showPanel("Angle selection", new AngleSelectionPanel()));
        addTool("FWI model grid", () -> showPanel("FWI model grid", new AppWindow()));
        addTool("Eikonal model grid", () -> showPanel("Eikonal model grid", new TomoEikonal3DWidget()));
        addTool("Pick histogram", () -> showPanel("Pick histogram", new PickHistogramWidget()));
        addTool("Analysis settings", () -> showPanel("Analysis settings", new AnalysisWidget()));
        addTool("Kriging", () -> showWidget("Kriging", new KrigingTestWidget()));
        addTool("JavaSeis dataset", () -> showWidget("JavaSeis dataset", new JavaSeisViewerWidget()));
        addTool("Delay-time model profiles", () -> showWidget("Delay-time model profiles", new DelayTimeModelProfileWidget()));
        addTool("Project view", () -> showWidget("Project view", new ProjectViewPane()));
        addTool("Profile analysis", () -> showWidget("Profile analysis", new LwrsWidget()));
        addTool("Compare transect files", this::compareFiles);
        addTool("New model grid", this::newModelGrid);
        addTool("Interpolation", this::showInterpolation);
        addTool("Velocity function", this::showVelocityFunction);
        addTool("Timeline", this::showTimeline);
        addTool("Line cache", this::showLineCache);
        addTool("Chart record", this::showChartRecord);
        addTool("Table tabs", () -> showPanel("Table tabs", new SettingsTabs(context.getProject(), Project.PRIMARY,
                Cache.Geometry)));
        addTool("Read fixed-record file", this::readRecords);
        addTool("Export depth traces", this::exportDepthTraces);
        addTool("Export entries", this::exportEntries);
        addTool("Export table", () -> context.submit(new TableExporter()));
        addTool("Layer volume from grids", () -> context.submit(new ContourLayer()));
        addTool("Import grid values", this::importGridValues);
        addTool("Import trace table", () -> context.submit(new TraceFileLoader()));
        addTool("Count marked traces", () -> context.submit(new TraceCellCollector()));
        addTool("Job runs", this::showRuns);
        addItem("Import layered model", () -> new ImportWizardDialog(new Controller()));
        setContentPane(desktop);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1200, 800);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public WidgetManager getWidgetManager() {
        return widgetManager;
    }

    /** Shows the tables' changes. */
    public void refresh() {
        repaint();
    }

    public DesktopManager getDesktop() {
        return desktop;
    }

    protected JMenuItem addItem(String label, Runnable action) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(e -> action.run());
        toolsMenu.add(item);
        return item;
    }

    /** What a Tools item does; an exception it throws is logged. */
    protected interface Tool {
        void run() throws Exception;
    }

    protected JMenuItem addTool(String label, Tool tool) {
        return addItem(label, () -> {
            try {
                tool.run();
            } catch (Exception e) {
                ErrorLog.log(e);
            }
        });
    }

    /** Shows the component in a window of its own. */
    public JDialog showPanel(String title, JComponent component) {
        JDialog dialog = new JDialog(this, title);
        dialog.setContentPane(component);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        return dialog;
    }

    /** Shows the table's cells. */
    public JDialog showTable(String title, DataTable table) {
        JTable view = new JTable(new ResultTableModel(table));
        view.setDefaultRenderer(Object.class, new TableCellRendererPanel());
        return showPanel(title, new JScrollPane(view));
    }

    /** Offers the rows of the primary table as candidates (listed last row first, as the dialog shows them). */
    protected void pickRow() throws Exception {
        DataTable table = AppContext.getInstance().getPrimaryTable();
        ArrayList<Candidate> candidates = new ArrayList<Candidate>();
        for (int row = table.getRowCount() - 1; row >= 0; row--) {
            candidates.add(new Candidate(row));
        }
        new TableSelectDialog(new ResultTableModel(table), candidates);
    }

    /** Matches the rows of the primary table against the secondary table; shows the repeated rows found. */
    protected void mergeTables() throws Exception {
        AppContext context = AppContext.getInstance();
        TableMerger merger = new TableMerger(context.getPrimaryTable(), context.getSecondaryTable(),
                new KeyIndex<String>());
        if (merger.isReady()) {
            showTable("Merged rows", merger.getMergedTable());
        } else {
            JOptionPane.showMessageDialog(this, merger.getErrorMessage(), "Merge tables", JOptionPane.WARNING_MESSAGE);
        }
    }

    /** Lets a value of the primary table be entered through any of its columns without repeated values. */
    protected void pickValue() throws Exception {
        ValuePickerPanel picker = new ValuePickerPanel();
        picker.setModel(AppContext.getInstance().getPrimaryTable());
        showPanel("Value picker", picker);
    }

    /** Shows a widget in a window of its own, at a size that leaves room for its maps and tables. */
    public JDialog showWidget(String title, JComponent widget) {
        widget.setPreferredSize(new java.awt.Dimension(1000, 650));
        return showPanel(title, widget);
    }

    /**
     * Shows the compare pane, then opens in it the transect chosen by its header file (the
     * transect's name and suffix) in the project's folder of transects.
     */
    protected void compareFiles() throws Exception {
        ComparePane pane = new ComparePane();
        showWidget("Compare transect files", pane);
        String path = FileDialogs.openFileIn(AppContext.getInstance().getLocation() + "transects");
        if (path != null) {
            pane.setProject(new Transect(path.substring(0, path.length() - Transect.FILE_SUFFIX.length())));
        }
    }

    /** Asks for the kind of model and its sources, then opens the dialog that defines the new model. */
    protected void newModelGrid() {
        JComboBox<ModelKind> kind = new JComboBox<ModelKind>(ModelKind.values());
        JComboBox<SourceType> sources = new JComboBox<SourceType>(SourceType.values());
        if (JOptionPane.showConfirmDialog(this, new Object[] { kind, sources }, "New model grid",
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            new ParameterDialog((ModelKind) kind.getSelectedItem(), (SourceType) sources.getSelectedItem()).open();
        }
    }

    /**
     * Shows the interpolation panel; each time it is applied, its Gaussian model and its
     * kernel weighting of a catalogue are written into columns of the data table's traces.
     */
    protected void showInterpolation() throws Exception {
        InterpolationPanel panel = new InterpolationPanel();
        AudioTrackList traces = new AudioTrackList();
        AppContext.getInstance().loadRange(traces, 0, Integer.MAX_VALUE, true);
        panel.getHandler().addListener((source, data) -> {
            panel.plotInterpolated(traces, "Gaussian");
            panel.plotWeighted(traces, "Weighted");
        });
        showPanel("Interpolation", panel);
    }

    /** Shows a velocity function (time, RMS and interval velocity), loaded from and saved to a text file. */
    protected void showVelocityFunction() {
        CalibrationModel function = new CalibrationModel();
        BoxPanel panel = BoxPanel.create(5, null);
        panel.addItem(new JScrollPane(new JTable(function)), 5);
        BoxPanel buttons = panel.addBox(0, null, 0);
        buttons.addButton("Load", e -> {
            String path = FileDialogs.chooseOpenFile();
            if (path != null) {
                function.load(path);
                function.fireTableDataChanged();
            }
        }, 5);
        buttons.addButton("Save", e -> {
            String path = FileDialogs.chooseSaveFile("Save velocity function");
            if (path != null) {
                function.save(path);
            }
        }, 0);
        showPanel("Velocity function", panel);
    }

    /** Shows the data table's columns as rows of a timeline. */
    protected void showTimeline() throws Exception {
        TimelinePanel timeline = new TimelinePanel();
        timeline.setDataModel(AppContext.getInstance().getDataTable());
        timeline.setPreferredSize(new java.awt.Dimension(700, 360));
        showPanel("Timeline", timeline);
    }

    /**
     * Opens a line cache chosen by its base file, and shows its first channel on a map; its
     * buttons make the table of the first line, write that table back, and clear the channel.
     */
    protected void showLineCache() {
        String path = FileDialogs.chooseOpenFile();
        if (path == null) {
            return;
        }
        DataCache cache = new DataCache();
        cache.load(path);
        MapPanel map = new MapPanel(true);
        DataSeries channel = cache.isLoaded() ? cache.buildSeries(0) : null;
        if (channel != null) {
            map.getAnalyzer().addLayer(channel, 0);
        }
        map.getAnalyzer().refresh();
        map.setPreferredSize(new java.awt.Dimension(600, 500));
        BoxPanel panel = BoxPanel.create(5, null);
        panel.addItem(map, 5);
        if (cache.isLoaded()) {
            int line = cache.getMinIndex();
            AudioTrackList[] table = { new AudioTrackList() };
            BoxPanel buttons = panel.addBox(0, null, 0);
            buttons.addButton("Line table", e -> table[0] = cache.buildTable(line), 5);
            buttons.addButton("Write line table", e -> cache.writeToTable(table[0], line), 5);
            buttons.addButton("Clear line", e -> cache.clearLine(0, line), 5);
            buttons.addButton("Clear all lines", e -> cache.clearAllLines(0), 0);
        }
        showPanel("Line cache", panel);
    }

    /** Makes a chart record of the name entered, and tells its name, index and state. */
    protected void showChartRecord() throws Exception {
        String name = JOptionPane.showInputDialog(this, "Record name");
        if (name != null) {
            ChartRecord record = new ChartRecord();
            record.setName(name);
            JOptionPane.showMessageDialog(this, record.getName() + ", index " + record.getIndex()
                    + (record.isActive() ? ", active" : ", inactive")
                    + (record.validate(record.getIndex(), 0, 0) ? ", valid" : ", not valid"));
        }
    }

    /** Lists the runs of the project's jobs, each loaded from its record in the project's folder. */
    protected void showRuns() throws Exception {
        DefaultTableModel runs = new DefaultTableModel(new String[] { "Job", "State", "Started", "Stopped", "Message" }, 0);
        File[] files = new File(AppContext.getInstance().getLocation()).listFiles((dir, name) -> name.endsWith(".run"));
        for (File file : files == null ? new File[0] : files) {
            SessionRecord run = SessionRecord.load(file.getPath());
            if (run != null) {
                runs.addRow(new Object[] { run.getName(), run.getState(), run.getStartTime(), run.getStopTime(),
                        run.getMessage() });
            }
        }
        showPanel("Job runs", new JScrollPane(new JTable(runs)));
    }

    /** Reads a file of records of the length given in chunks, and tells how many it read. */
    protected void readRecords() throws Exception {
        String path = FileDialogs.openFile();
        String length = path == null ? null : JOptionPane.showInputDialog(this, "Record length in bytes");
        if (length == null) {
            return;
        }
        ChunkedFileReader reader = new ChunkedFileReader(path, Integer.parseInt(length.trim()));
        int records = 0, chunks = 0;
        while (reader.readNextChunk()) {
            records += reader.getCurrentChunkSize();
            chunks++;
        }
        reader.close();
        JOptionPane.showMessageDialog(this, records + " records read in " + chunks + " chunks");
    }

    /** Puts an image of this window onto the system clipboard. */
    public void copyImage() {
        BufferedImage image = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()),
                BufferedImage.TYPE_INT_RGB);
        paintAll(image.getGraphics());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(this, image), null);
    }

    /** Writes the model grid resampled along depth, as traces, to a file chosen. */
    protected void exportDepthTraces() {
        InputDialog3 ask = new InputDialog3(this, "Export depth traces", "Start depth", "End depth", "Depth step");
        ask.display("The traces run from the start depth down to the end depth.");
        String file = ask.accepted ? FileDialogs.chooseSaveFile("Export depth traces") : null;
        if (file != null) {
            DepthStepExporter job = new DepthStepExporter();
            job.startDepth = ask.getValue(0, 0, -1e6, 1e6);
            job.endDepth = ask.getValue(1, -1000, -1e6, 1e6);
            job.depthStep = ask.getValue(2, 10, 0.001, 1e6);
            job.outputName = file;
            AppContext.getInstance().submit(job);
        }
    }

    /** Writes the entries (the shots) with the attributes of their traces to a file chosen, the limits optional. */
    protected void exportEntries() {
        String file = FileDialogs.chooseSaveFile("Export entries");
        if (file != null) {
            ExportModule job = new ExportModule();
            job.outputPath = file;
            job.limitsEnabled = JOptionPane.showConfirmDialog(this, "Apply the limit values?", "Export entries",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
            AppContext.getInstance().submit(job);
        }
    }

    /** Imports the values per trace that a text file chosen holds into a column of the grid table. */
    protected void importGridValues() {
        String file = FileDialogs.chooseOpenFile();
        if (file != null) {
            TextFileLoader job = new TextFileLoader();
            job.filePath = file;
            AppContext.getInstance().submit(job);
        }
    }

    /** Shows the table with the column selected (from any thread). */
    public void showColumn(DataTable table, String column) throws Exception {
        JTable view = new JTable(new ResultTableModel(table));
        int col = table.getColumnIndex(column);
        String title = table.getName();
        SwingUtilities.invokeLater(() -> {
            view.setColumnSelectionInterval(col, col);
            showPanel(title, new JScrollPane(view));
        });
    }
}
