/** What the program starts with: the dataset of the current project. */
public class StartupConfig {

    protected static final StartupConfig instance = new StartupConfig();

    public String fileName;

    public static StartupConfig getInstance() {
        instance.fileName = AppContext.getInstance().getCurrentProject();
        return instance;
    }
}
