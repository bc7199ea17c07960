import java.io.File;
import java.util.ArrayList;

/** The search databases in the work directory (H2 files), and the name of the one open. */
public class SearchDatabase {

    protected static final String EXTENSION = ".mv.db";

    public String name;

    /** The names of the databases in the work directory. */
    public ArrayList<String> getEntries() {
        ArrayList<String> names = new ArrayList<String>();
        File[] files = new File(AppContext.getWorkDir()).listFiles((dir, file) -> file.endsWith(EXTENSION));
        for (File file : files == null ? new File[0] : files) {
            names.add(file.getName().substring(0, file.getName().length() - EXTENSION.length()));
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }
}
