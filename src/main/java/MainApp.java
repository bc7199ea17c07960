/** The application: its start hands over to the first commit's launcher. */
public class MainApp {

    /** A flag read by FileHeader; false is the normal path. */
    public static boolean toggle;

    public static void main(String[] args) {
        StartupWizard.run("Seismic", 1, args);
    }
}
