/** The application: its start hands over to the first commit's launcher. */
public class MainApp {

    public static void main(String[] args) {
        StartupWizard.run("Seismic", 1, args);
    }
}
