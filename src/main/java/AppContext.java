import java.awt.ComponentOrientation;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * The application context: the work directory that holds the projects, the current
 * project, the settings of this run, and the registered main window with its widget
 * manager. The work directory is the system property {@code seismic.workdir}, else
 * {@code SeismicProjects} in the user's home. The current project's tables are reached
 * through its store, a {@link Project} over the project folder.
 */
public class AppContext {

    public static int processorCount = 1;
    public static boolean projectCreated;
    public static boolean flag;
    public static boolean flipEnabled;
    public static boolean debugToggle;
    public static boolean inverted;
    public static boolean trackFailures;
    public static boolean active;
    public static boolean traceEnabled, statsEnabled, toggleState, toggled;
    public static boolean flipped;
    public static boolean flagToggle;
    public static boolean guardActive;

    private static AppContext2 instance;

    public HashMap<String, String> properties = new HashMap<String, String>();
    protected JFrame frame;
    protected WidgetManager widgetManager;
    protected String currentProject;
    protected DataStore2 project;
    protected SearchDbConnection searchConnection;
    protected Settings settings;
    protected boolean modified;
    public String selection;
    protected DataSource2 chain = new DataSource2(Mode.Processing);
    protected final Player player = new Player();
    protected boolean allTraces;
    protected Chart chartView;
    protected GridSpec gridSpec;
    protected LayeredSpec layeredSpec;
    protected Flags5 polygon;
    protected OutputLog output;

    public static AppContext2 getInstance() {
        if (instance == null) {
            instance = new AppContext2();
        }
        return instance;
    }

    public static AppContext2 getContext() {
        return getInstance();
    }

    public static AppContext2 instance() {
        return getInstance();
    }

    public static AppContext2 current() {
        return getInstance();
    }

    public static AppContext2 get() {
        return getInstance();
    }

    /** Whether the user interface reads from right to left, as the default locale does. */
    public boolean isRightToLeft() {
        return !ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
    }

    /** Readies Swing for the panels built next: they take the default locale, whose direction {@link #isRightToLeft} tells. */
    public void prepareUi() {
        JComponent.setDefaultLocale(Locale.getDefault());
    }

    /** Throws unless Swing's event thread calls: the views are touched on it only. */
    public static void checkThread() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("Views are touched on the event thread only");
        }
    }

    /** The work directory, ending with a separator so that a project name can follow. */
    public static String getWorkDir() {
        String dir = System.getProperty("seismic.workdir",
                System.getProperty("user.home") + File.separator + "SeismicProjects");
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    public void initialize() {
        new File(getWorkDir()).mkdirs();
    }

    public void registerFrame(JFrame frame) {
        this.frame = frame;
        if (frame instanceof ProjectFrame) {
            widgetManager = ((ProjectFrame) frame).getWidgetManager();
        }
    }

    public JFrame getFrame() {
        return frame;
    }

    public JFrame getWindow() {
        return getFrame();
    }

    /** The chart on which columns of the tables are shown: the one its map widget registered. */
    public Chart getChartView() {
        return chartView;
    }

    /** Whether models are at full (field) scale: unless the setting "scale" is "reduced". */
    public boolean isFullScale() {
        return !"reduced".equals(getSettings().get("scale", "full"));
    }

    public WidgetManager getWidgetManager() {
        return widgetManager;
    }

    public void setCurrentProject(String name) {
        currentProject = name;
    }

    public String getCurrentProject() {
        return currentProject;
    }

    /** The current project's folder, ending with a separator. */
    public String getLocation() {
        return getWorkDir() + currentProject + File.separator;
    }

    public String getBaseDir() {
        return getWorkDir();
    }

    /** The store of the current project's tables. */
    public DataStore2 getProject() {
        if (project == null || !project.folder.equals(getLocation())) {
            project = new DataStore2(getLocation());
        }
        return project;
    }

    public DataStore getDataStore() {
        return getProject();
    }

    public DataStore2 getStore() {
        return getProject();
    }

    public Project getDataProject() {
        return getProject();
    }

    public Project getGeometryProject() {
        return getProject();
    }

    public Project currentProject() {
        return getProject();
    }

    public Project project() {
        return getProject();
    }

    public Project getDataManager() {
        return getProject();
    }

    public Project getDocument() {
        return getProject();
    }

    /** The data table: a row for each trace. */
    public DataTable2 getDataTable() throws Exception {
        return getProject().getTable();
    }

    /** The first geometry table (the sources). */
    public DataTable2 getPrimaryTable() throws Exception {
        return getProject().getTable(Project.PRIMARY);
    }

    /** The second geometry table (the receivers). */
    public DataTable2 getSecondaryTable() throws Exception {
        return getProject().getTable(Project.SECONDARY);
    }

    public DataTable getGeometryTable() throws Exception {
        return getPrimaryTable();
    }

    public DataTable getAlternateGeometryTable() throws Exception {
        return getSecondaryTable();
    }

    public DataTable getLeftTable() throws Exception {
        return getPrimaryTable();
    }

    public DataTable getRightTable() throws Exception {
        return getSecondaryTable();
    }

    public DataTable getSourceTable() throws Exception {
        return getPrimaryTable();
    }

    public DataTable getReceiverTable() throws Exception {
        return getSecondaryTable();
    }

    public DataTable getTargetTable() throws Exception {
        return getSecondaryTable();
    }

    /** Maps the key ({@link ColumnNames#ID}) of each primary table row to the row. */
    public Index getPrimaryIndex() throws Exception {
        return new Index(getPrimaryTable(), ColumnNames.ID);
    }

    public Index getSecondaryIndex() throws Exception {
        return new Index(getSecondaryTable(), ColumnNames.ID);
    }

    /** The name of the table whose columns the current project offers first: the primary table. */
    public String currentName() {
        return Project.PRIMARY;
    }

    /** The column names of the current project's table. */
    public ArrayList<String> getList(String table, boolean sorted) throws Exception {
        ArrayList<String> names = getProject().getColumnNames(table);
        if (sorted) {
            names.sort(String.CASE_INSENSITIVE_ORDER);
        }
        return names;
    }

    /** Whether the current project holds the table. */
    public boolean isAvailable(String table) {
        return getProject().hasTable(table);
    }

    /**
     * Fills the gather with the data table rows listed (the first {@code count}), each
     * record holding the row's numeric columns under the table's name and the samples of
     * its trace.
     */
    public void load(AudioTrackList target, long[] rows, int count, boolean clear) throws Exception {
        DataTable2 table = getDataTable();
        if (clear) {
            target.records.clear();
        }
        HashMap<String, DataSource> sources = new HashMap<String, DataSource>();
        int[] columns = new int[table.getColumnCount()];
        for (int c = 0; c < columns.length; c++) {
            columns[c] = table.getColumnType(c) == ColumnType.Text ? -1
                    : target.getSchema().addColumn(table.getName(), table.getColumnName(c), table.getColumnType(c));
        }
        for (int i = 0; i < count; i++) {
            Record record = target.addRow();
            record.id = Long.toString(rows[i]);
            for (int c = 0; c < columns.length; c++) {
                if (columns[c] >= 0) {
                    record.getValues().setDouble(columns[c], table.getDouble((int) rows[i], c));
                }
            }
            readSamples(target, record, table, (int) rows[i], sources);
        }
        target.setLoaded(true);
    }

    /** Gives the record the samples of the row's trace, where the row names its file and index there. */
    protected void readSamples(AudioTrackList target, Record record, DataTable2 table, int row,
            HashMap<String, DataSource> sources) throws Exception {
        int file = table.getColumnIndex(ColumnNames.FILE), index = table.getColumnIndex(ColumnNames.INDEX);
        if (file < 0 || index < 0) {
            return;
        }
        DataSource source = sources.computeIfAbsent(table.getText(row, file), name -> {
            DataSource data = new DataSource();
            data.load(getLocation() + name);
            return data;
        });
        if (source.isValid()) {
            AudioTrackList trace = new AudioTrackList();
            source.readRows(trace, new int[] { table.getInt(row, index) }, 1, false, true);
            record.samples = trace.size() > 0 ? trace.get(0).samples : record.samples;
            target.sampleInterval = trace.sampleInterval;
        }
    }

    /** Registers a model grid (an eikonal or an FWI grid), which becomes the current grid. */
    public void addModel(GridSpec grid) {
        gridSpec = grid;
    }

    /** Registers a layered model. */
    public void addModel(LayeredSpec model) {
        layeredSpec = model;
    }

    /** The folder of the current project's layers: a folder of picks for each. */
    public String getLayerDirectory() {
        return getLocation() + "layers" + File.separator;
    }

    public ArrayList<String> getLayerNames() {
        ArrayList<String> names = new ArrayList<String>();
        File[] layers = new File(getLayerDirectory()).listFiles(File::isDirectory);
        for (File layer : layers == null ? new File[0] : layers) {
            names.add(layer.getName());
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /** The folders of the current project's models of each kind, ending with a separator. */
    public String getLayeredModelPath() {
        return getLocation() + "models" + File.separator + "layered" + File.separator;
    }

    public String getEikonalModelPath() {
        return getLocation() + "models" + File.separator + "eikonal" + File.separator;
    }

    public String getFwiModelPath() {
        return getLocation() + "models" + File.separator + "fwi" + File.separator;
    }

    /** The current model grid: the one registered last, else that of the project's table {@link GridSpec#TABLE}, else null. */
    public GridSpec getGridSpec() {
        try {
            return gridSpec != null || !getProject().hasTable(GridSpec.TABLE) ? gridSpec
                    : new GridSpec(getProject().getTable(GridSpec.TABLE));
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    /** The current model grid where it is an FWI grid, else null. */
    public FwiGrid grid() {
        GridSpec grid = getGridSpec();
        return grid instanceof FwiGrid ? (FwiGrid) grid : null;
    }

    /** A new series of map points. */
    public DataSeries newSeries() {
        return new DataSeries();
    }

    public SearchDbConnection getSearchConnection() {
        if (searchConnection == null) {
            searchConnection = new SearchDbConnection();
        }
        return searchConnection;
    }

    /** The settings kept in the work directory. */
    public Settings getSettings() {
        if (settings == null) {
            settings = new Settings(new File(getWorkDir(), "settings.properties"));
        }
        return settings;
    }

    /** The survey's settings: the settings of this run. */
    public Settings getSurveySettings() {
        return getSettings();
    }

    /** Whether the survey's extent is large: {@link MainApp#isLargeScale}. */
    public boolean isExtendedRange() {
        return MainApp.getInstance().isLargeScale();
    }

    public void saveSettings() throws Exception {
        getSettings().save();
    }

    public void setModified(boolean value) {
        modified = value;
    }

    /** Marks the session as changed by the user. */
    public static void touch() {
        getInstance().setModified(true);
    }

    /** Shows the tables' changes: the main window is painted again. */
    public void refreshAll() {
        if (frame != null) {
            frame.repaint();
        }
    }

    /** Whether a project is open. */
    public boolean isOpen() {
        return currentProject != null;
    }

    public boolean isReady() {
        return isOpen();
    }

    public Project getDataset() {
        return getProject();
    }

    public DataTable getTable() throws Exception {
        return getDataTable();
    }

    public String getDataFolder() {
        return getLocation();
    }

    /** The shots: the rows of the primary geometry table. */
    public ShotTable getShots() throws Exception {
        return new ShotTable(getPrimaryTable());
    }

    /** Whether the traces lie on a grid of bins: the data table holds their positions. */
    public boolean hasBinGrid() throws Exception {
        return getDataTable().hasColumn(ColumnNames.X) && getDataTable().hasColumn(ColumnNames.Y);
    }

    /** Whether the next range of traces loaded is all the traces from its start on. */
    public void setAllTraces(boolean value) {
        allTraces = value;
    }

    /** Fills the gather with count data table rows from the start (all of them with all traces set). */
    public void loadRange(AudioTrackList target, long start, int count, boolean clear) throws Exception {
        int end = allTraces ? getDataTable().getRowCount() : (int) Math.min(getDataTable().getRowCount(), start + count);
        loadWhere(target, clear, (table, row) -> row >= start && row < end);
    }

    /** Fills the gather with the traces of the shot: the rows whose source key is the shot's. */
    public void loadShot(AudioTrackList target, int shot, boolean clear) throws Exception {
        int source = getDataTable().getColumnIndex(ColumnNames.SOURCE);
        loadWhere(target, clear, (table, row) -> table.getInt(row, source) == shot);
    }

    /** Fills the gather with the traces within the given distance of the bin at x, y. */
    public void loadBin(AudioTrackList target, int x, int y, int distance, boolean clear) throws Exception {
        int cx = getDataTable().getColumnIndex(ColumnNames.X), cy = getDataTable().getColumnIndex(ColumnNames.Y);
        loadWhere(target, clear, (table, row) -> Math.abs(table.getInt(row, cx) - x) <= distance
                && Math.abs(table.getInt(row, cy) - y) <= distance);
    }

    /** Fills the gather with the traces within the given distance of the line at y. */
    public void loadLine(AudioTrackList target, int line, int distance, boolean clear) throws Exception {
        int cy = getDataTable().getColumnIndex(ColumnNames.Y);
        loadWhere(target, clear, (table, row) -> Math.abs(table.getInt(row, cy) - line) <= distance);
    }

    /** Which data table rows a gather takes. */
    protected interface RowFilter {
        boolean accept(DataTable table, int row) throws Exception;
    }

    protected void loadWhere(AudioTrackList target, boolean clear, RowFilter filter) throws Exception {
        DataTable table = getDataTable();
        long[] rows = new long[table.getRowCount()];
        int count = 0;
        for (int row = 0; row < rows.length; row++) {
            if (filter.accept(table, row)) {
                rows[count++] = row;
            }
        }
        load(target, rows, count, clear);
    }

    /** What plays the gathers: it holds their track selection. */
    public Player getPlayer() {
        return player;
    }

    /** The options stored under the key. */
    public ArrayList<String> getOptions(String key) {
        return Preferences.getList(key);
    }

    /** The processing chain. */
    public DataSource2 getChain() {
        return chain;
    }

    /**
     * Takes the gather through the processing chain, in place; the chain keeps it, to be found
     * by its key. With headers and offsets the gather is first loaded as {@link MainApp#loadGather} does.
     */
    public void process(AudioTrackList gather, boolean headers, boolean offsets) throws Exception {
        MainApp.getInstance().loadGather(gather, headers, offsets);
        AudioTrackList output = chain.process(gather);
        if (output != gather) {
            output.copyTo(gather);
        }
        chain.processed = gather;
    }

    /** The samples per trace of the project's data: those of the chain's last output, or 0. */
    public int getSampleCount() {
        AudioTrackList output = chain.getOutput();
        return output == null || output.size() == 0 ? 0 : output.get(0).samples.length;
    }

    // The view: whether it is on, its range (automatic or from min to max) and its rotation (angles in radians).
    protected boolean viewEnabled = true, autoScale = true, rotate;
    protected double rangeMin, rangeMax = 1000, angle, tilt = Math.PI / 4;

    public boolean isViewEnabled() {
        return viewEnabled;
    }

    public void setViewEnabled(boolean value) {
        viewEnabled = value;
    }

    public boolean isAutoScale() {
        return autoScale;
    }

    public void setAutoScale(boolean value) {
        autoScale = value;
    }

    public double getRangeMin() {
        return rangeMin;
    }

    public void setRangeMin(double value) {
        rangeMin = value;
    }

    public double getRangeMax() {
        return rangeMax;
    }

    public void setRangeMax(double value) {
        rangeMax = value;
    }

    public boolean isRotated() {
        return rotate;
    }

    public void setRotated(boolean value) {
        rotate = value;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double value) {
        angle = value;
    }

    public double getTilt() {
        return tilt;
    }

    public void setTilt(double value) {
        tilt = value;
    }

    // Background jobs: where they read and write, and the runner that runs them.
    protected Settings projectSettings;
    protected ExternalSorter sorter;

    /** Runs the job on a worker thread, its progress shown in a {@link TaskProgressPanel}. */
    public Container submit(ElementItem job) {
        return JobRunner.start(job);
    }

    public void setSorter(ExternalSorter sorter) {
        this.sorter = sorter;
    }

    /** Runs the sorter set last, as a background job. */
    public Container runSorter() {
        return submit(sorter);
    }

    public GridSpec getGrid() {
        return getGridSpec();
    }

    /** The entries: the rows of the primary table, each with the traces of its shot. */
    public DataTable getEntryTable() throws Exception {
        return getPrimaryTable();
    }

    public LookupTable getLookupTable() throws Exception {
        return getPrimaryTable();
    }

    /** Fills the gather with the traces of the shot. */
    public void load(AudioTrackList target, int shot, boolean clear) throws Exception {
        loadShot(target, shot, clear);
    }

    public void load(AudioTrackList target, int start, int count, boolean clear) throws Exception {
        loadRange(target, start, count, clear);
    }

    /** The columns of the data table. */
    public ArrayList<Column> getColumns() throws Exception {
        ArrayList<Column> columns = new ArrayList<Column>();
        for (int col = 0; col < getDataTable().getColumnCount(); col++) {
            columns.add(new Column(getDataTable(), col));
        }
        return columns;
    }

    public Project tables() {
        return getProject();
    }

    public Project getGridManager() {
        return getProject();
    }

    public Project getTraceSource() {
        return getProject();
    }

    public Project model() {
        return getProject();
    }

    public Workspace workspace() {
        return getInstance();
    }

    public String getWorkDirectory() {
        return getWorkDir();
    }

    /** The current project's folder and name, to which a file's extension is added. */
    public String getProjectName() {
        return getLocation() + currentProject;
    }

    /** A table file is about to be written anew: the tables are read again from their files. */
    public void beginUpdate() {
        getProject().refresh();
    }

    /** The table file is written: the tables are read again, and the main window shows them. */
    public void endUpdate() {
        getProject().refresh();
        refreshAll();
    }

    /** What shows a table's column: the main window. */
    public ProjectFrame getRenderer() {
        return (ProjectFrame) frame;
    }

    public boolean isEditingEnabled() {
        return isOpen();
    }

    /** Before a menu action: a table cell being edited keeps its value. */
    public void prepareAction() {
        Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        JTable table = (JTable) SwingUtilities.getAncestorOfClass(JTable.class, focus);
        if (table != null && table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    /** The current project's settings, kept in its folder as project.properties. */
    public Settings getProjectSettings() {
        File file = new File(getLocation(), "project.properties");
        if (projectSettings == null || !projectSettings.file.equals(file)) {
            projectSettings = new Settings(file);
        }
        return projectSettings;
    }

    /** Keeps the parameters in the project's settings, until saved. */
    public void applyParameters(Parameters2 parameters) {
        Settings settings = getProjectSettings();
        settings.set("size", Double.toString(parameters.size));
        settings.set("step", Double.toString(parameters.step));
        settings.set("rangeStart", Double.toString(parameters.rangeStart));
        settings.set("rangeEnd", Double.toString(parameters.rangeEnd));
        setModified(true);
    }

    /** Saves the project's settings and those of the work directory. */
    public void save() throws Exception {
        getProjectSettings().save();
        saveSettings();
        setModified(false);
    }

    public void exit() {
        System.exit(0);
    }

    protected CostAdjuster costAdjuster;
    protected final HashMap<String, Double> defaultValues = new HashMap<String, Double>();
    protected final HashMap<String, Double> currentValues = new HashMap<String, Double>();

    /** The current project's layered time-correction model, its files named after the project. */
    public CostAdjuster getCostAdjuster() throws Exception {
        if (costAdjuster == null || !costAdjuster.getBaseName().equals(getProjectName())) {
            costAdjuster = new CostAdjuster(getProjectName(), (AppContext2) this);
        }
        return costAdjuster;
    }

    public boolean isExtendedMode() {
        return isExtendedRange();
    }

    public void refreshViews() {
        refreshAll();
    }

    public ProjectFrame getMainView() {
        return getRenderer();
    }

    /** The value a column's cells take by default, and the one they take now. */
    public void setDefaultValue(String column, double value) {
        defaultValues.put(column, value);
    }

    public void setCurrentValue(String column, double value) {
        currentValues.put(column, value);
    }

    /** What the program tells of itself. */
    public String getAboutText() {
        return "Seismic: projects of seismic traces with their source and receiver tables, on the work directory "
                + getWorkDir();
    }

    /** The selection polygon drawn on the maps, as last kept in the settings. */
    public Flags5 flags() {
        if (polygon == null) {
            polygon = new Flags5();
            polygon.parse(getSettings().get("polygon", ""));
        }
        return polygon;
    }

    public Flags5 getPolygon() {
        return flags();
    }

    /** Keeps the selection polygon in the settings. */
    public void commit() throws Exception {
        getSettings().set("polygon", flags().toString());
        saveSettings();
    }

    public void updatePolygon() throws Exception {
        commit();
    }

    /** The window of the program's text output. */
    public OutputLog getOutput() {
        if (output == null) {
            output = new OutputLog(frame);
        }
        return output;
    }

    /** The velocity above a model's top layer: the setting "surfaceSpeed". */
    public double getSurfaceSpeed() {
        return Double.parseDouble(getSettings().get("surfaceSpeed", "1000"));
    }
}
