import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;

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
    public static boolean flipped;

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
    protected Chart chartView;
    protected GridSpec gridSpec;
    protected FwiGrid fwiGrid;

    public static AppContext2 getInstance() {
        if (instance == null) {
            instance = new AppContext2();
        }
        return instance;
    }

    public static AppContext2 instance() {
        return getInstance();
    }

    public static AppContext2 current() {
        return getInstance();
    }

    public static AppContext2 c() {
        return getInstance();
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

    public Project pb() {
        return getProject();
    }

    public Project getDataManager() {
        return getProject();
    }

    public Project getDocument() {
        return getProject();
    }

    public Project cb() {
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

    public DataTable getTargetTable() throws Exception {
        return getSecondaryTable();
    }

    public DataTable hb() throws Exception {
        return getPrimaryTable();
    }

    public DataTable kb() throws Exception {
        return getSecondaryTable();
    }

    /** Maps the key ({@link ColumnNames#ID}) of each primary table row to the row. */
    public Index getPrimaryIndex() throws Exception {
        return new Index(getPrimaryTable(), ColumnNames.ID);
    }

    public Index getSecondaryIndex() throws Exception {
        return new Index(getSecondaryTable(), ColumnNames.ID);
    }

    public Index ib() throws Exception {
        return getPrimaryIndex();
    }

    public Index lb() throws Exception {
        return getSecondaryIndex();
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
     * record holding the row's numeric columns under the table's name.
     */
    public void load(AudioTrackList target, long[] rows, int count, boolean clear) throws Exception {
        DataTable2 table = getDataTable();
        if (clear) {
            target.records.clear();
        }
        int[] columns = new int[table.getColumnCount()];
        for (int c = 0; c < columns.length; c++) {
            columns[c] = table.getColumnType(c) == ColumnType.Text ? -1
                    : target.getSchema().addColumn(table.getName(), table.getColumnName(c), table.getColumnType(c));
        }
        for (int i = 0; i < count; i++) {
            Record record = target.addRow();
            for (int c = 0; c < columns.length; c++) {
                if (columns[c] >= 0) {
                    record.getValues().setDouble(columns[c], table.getDouble((int) rows[i], c));
                }
            }
        }
        target.setLoaded(true);
    }

    /** Registers a model grid: the current FWI grid or the current (eikonal) grid. */
    public void addModel(GridSpec grid) {
        if (grid instanceof FwiGrid) {
            fwiGrid = (FwiGrid) grid;
        } else {
            gridSpec = grid;
        }
    }

    public GridSpec getGridSpec() {
        return gridSpec;
    }

    public FwiGrid grid() {
        return fwiGrid;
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

    public void saveSettings() throws Exception {
        getSettings().save();
    }

    public void setModified(boolean value) {
        modified = value;
    }

    /** Shows the tables' changes: the main window is painted again. */
    public void refreshAll() {
        if (frame != null) {
            frame.repaint();
        }
    }
}
