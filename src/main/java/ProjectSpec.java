import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;

/**
 * What to import into a new project: the parameters work directory ("workDir"), project
 * name ("name") and files ("files"), with the reading options of the import wizards.
 */
public class ProjectSpec {

    public static final String WORK_DIR = "workDir";
    public static final String NAME = "name";
    public static final String FILES = "files";

    public HashMap<String, Object> params = new HashMap<String, Object>();
    public FieldSchema schema;
    public int traceOption;
    public int sampleOption;
    public boolean useLimit;
    public float limit;
    public int limitMode;
    public int sortOption;
    public int orderOption;
    public int groupOption;
    public boolean useSpacing;
    public double spacingX;
    public double spacingY;
    public boolean useInterval;
    public double intervalX;
    public double intervalY;
    public int scaleOption;
    public int shiftOption;
    public int filterOption;
    public int displayOption;

    protected Object param(String key) {
        Object value = params.get(key);
        if (value == null) {
            throw new IllegalStateException("The import stops: it has no parameter \"" + key + "\".");
        }
        return value;
    }

    /** Creates the project folder under the work directory and copies the files into it. */
    public File run() throws Exception {
        File folder = new File((String) param(WORK_DIR), (String) param(NAME));
        List<?> files = (List<?>) param(FILES);
        folder.mkdirs();
        for (Object file : files) {
            File source = new File(file.toString());
            Files.copy(source.toPath(), new File(folder, source.getName()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        return folder;
    }
}
