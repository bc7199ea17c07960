/** The application: its start hands over to the first commit's launcher. */
public class MainApp {

    /** Read by the scrambled control flow; the normal path runs while it is false. */
    public static boolean toggle;

    protected static final MainApp instance = new MainApp();

    protected final SemblanceAnalyzer analyzer = new SemblanceAnalyzer();

    public static void main(String[] args) {
        StartupWizard.run("Seismic", 1, args);
    }

    public static MainApp getInstance() {
        return instance;
    }

    /** Whether the survey is large, as the setting largeScale says. */
    public boolean isLargeScale() {
        return Preferences.getBoolean("largeScale", false);
    }

    /**
     * Gives each record of the gather, where headers are asked for, the values of its row of
     * the data table (the row its first column holds); where offsets are, works out the
     * records' offsets from their positions.
     */
    public void loadGather(AudioTrackList gather, boolean headers, boolean offsets) throws Exception {
        DataTable2 table = headers ? AppContext.getInstance().getDataTable() : null;
        for (int c = 0; headers && c < table.getColumnCount(); c++) {
            if (table.getColumnType(c) != ColumnType.Text) {
                int column = gather.getSchema().addColumn(table.getName(), table.getColumnName(c), table.getColumnType(c));
                for (int i = 0; i < gather.size(); i++) {
                    ValueWriter values = gather.get(i).getValues();
                    values.setDouble(column, table.getDouble(values.getInt(0), c));
                }
            }
        }
        if (offsets) {
            GatherUtils.refresh(gather);
        }
    }

    /** Takes the gather through the processing chain, which keeps it to be found by its key. */
    public void applyProcessing(AudioTrackList gather) throws Exception {
        AppContext.getInstance().process(gather, false, false);
    }

    /** The analyzer that measures the records' semblance. */
    public SemblanceAnalyzer getAnalyzer() {
        return analyzer;
    }
}
