import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

/** Settings kept between runs in a properties file; they take effect while enabled. */
public class Settings {

    protected final File file;
    protected final Properties values = new Properties();
    protected boolean enabled = true;

    /** Settings read from a file by {@link #load(String)}. */
    public Settings() {
        this(null);
    }

    public Settings(File file) {
        this.file = file;
        try (FileReader in = new FileReader(file)) {
            values.load(in);
        } catch (Exception e) {
            // no settings kept yet
        }
    }

    public void load(String path) throws Exception {
        try (FileReader in = new FileReader(path)) {
            values.load(in);
        }
    }

    public double getDouble(String key) {
        return Double.parseDouble(get(key, "0").trim());
    }

    public int getInt(String key) {
        return Integer.parseInt(get(key, "0").trim());
    }

    public String get(String key, String value) {
        return values.getProperty(key, value);
    }

    public boolean getBoolean(String key, boolean value) {
        return Boolean.parseBoolean(get(key, Boolean.toString(value)));
    }

    public int getInt(String key, int value) {
        return Integer.parseInt(get(key, Integer.toString(value)).trim());
    }

    public void set(String key, String value) {
        values.setProperty(key, value);
    }

    /** The survey's speed model, by which distances are measured: the registered (eikonal) model grid. */
    public Flags4 getDistanceMeasure() {
        return AppContext.getInstance().getGridSpec();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void save() throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            values.store(out, null);
        }
    }
}
