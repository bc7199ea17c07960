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

    /** The analyzer that measures the records' semblance. */
    public SemblanceAnalyzer getAnalyzer() {
        return analyzer;
    }
}
