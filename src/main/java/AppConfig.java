/*
 * Public fields hold the wizard pages' choices: source files, name, survey type and data format
 * names, a field schema, and numbered options with flags and limits. Pages read and write the
 * fields directly; the constructor readies the schema.
 */
import java.util.ArrayList;

/** What the import wizards' pages gather for a new project. */
public class AppConfig {

    /**
     * Static, so shared by every config rather than kept per project.
     */
    public static boolean debugMode;
    public static boolean singleStep;

    public ArrayList<String> files = new ArrayList<String>();
    public String name = "";
    public String typeName = SurveyType.Land2D.typeName();
    public String formatName = DataFormat.IbmFloat.formatName();
    public String mode = "";
    public FieldSchema schema = new FieldSchema();
    /**
     * Same object as schema, so edits through either field show in both; reassigning schema later
     * leaves this on the old one.
     */
    public FieldSchema headerConfig = schema;

    public int traceOption;
    public int sampleOption;
    public int limitMode;
    public int sortOption;
    public int orderOption;
    public int groupOption;
    public int scaleOption;
    public int shiftOption;
    public int filterOption;
    public int displayOption;
    public boolean useLimit;
    public float limit;
    public boolean useSpacing;
    public double spacingX = 100;
    public double spacingY = 100;
    public boolean useInterval;
    public double intervalX = 1111;
    public double intervalY = 1111;

    public boolean optionEnabled;
    public int count;
    public boolean enabled;
    public float sampleRate;
    public float ratio;
    public boolean secondaryEnabled;
    public float threshold;
    public boolean filterEnabled;
    public float width;
    public float timeout;
    public boolean extraEnabled;
    public float length;
    public float percent;

    public AppConfig() {
        // Runs after the field initializers, so both schema fields see the initialized schema.
        schema.initialize();
    }
}
