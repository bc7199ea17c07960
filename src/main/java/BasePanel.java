import javax.swing.JComponent;

/**
 * A step of a processing chain ({@link DataSource2}). A step takes a gather in
 * {@link #process}, which hands it to its {@link #compute}, and offers its output by
 * index; it has a title, maybe a settings panel, and saves its settings before a run.
 * The chain's first step is its source: it starts, then reads one gather after another
 * and tells how far it has come.
 */
public abstract class BasePanel implements Configurable {

    // How the step is shown and offered: its names, menu category and description.
    public String title = "", caption = "", label = "", name = "", id = "", key = "";
    public String category = "", tooltip = "", description = "";
    public boolean enabled = true, enabledByDefault, showsSettings, showHeader, allowEdit, allowDelete;
    public boolean advanced, stateful, autoStart;
    // Whether the step failed, and why.
    public boolean valid = true, failed, ok = true, loaded = true;
    public String errorMessage, errorText, message, loadError;
    /** What a source tells of its reading. */
    public String status = "";
    /** The run of the chain the step takes part in. */
    public ChainContext context;
    // Further names of those, as the steps set them.
    public String helpPage = "", displayName = "", idString = "", keyPrefix = "", m_title = "", m_menuName = "", m_type = "";
    public boolean active, visible, hasSettings, configurable, initialized, hasMetadata, saveOnChange, required;
    public boolean trackNamedOutputs, m_scroller, m_closeable, m_iconifiable;
    public boolean succeeded = true, success = true, m_valid = true;
    public String m_errorMessage;
    /** The settings store the step reads and writes. */
    public final Preferences settings = new Preferences();
    /** Told when the step's settings change: the step and what changed. */
    public final ChangeNotifier changes = new ChangeNotifier();

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void notifyListeners(Object source, Object data) {
        changes.notifyListeners(source, data);
    }

    public void notifyChanged(Object source, Object data) {
        notifyListeners(source, data);
    }

    public void fireChange(Object source, Object data) {
        notifyListeners(source, data);
    }

    public void fireChanged(Object source, Object data) {
        notifyListeners(source, data);
    }

    public void fireEvent(Object source, Object data) {
        notifyListeners(source, data);
    }

    public void postEvent(Object source, Object data) {
        notifyListeners(source, data);
    }

    public void showMessage(Object source, Object data) {
        notifyListeners(source, data);
    }

    /** Takes the values of the settings panel into the settings. */
    public abstract void saveSettings();

    /** Whether the step has a settings panel. */
    public abstract boolean isConfigurable();

    public abstract JComponent buildPanel() throws Exception;

    /** The step's gather of that index. */
    public abstract AudioTrackList getInput(int index) throws Exception;

    protected abstract void compute(AudioTrackList input) throws Exception;

    public void process(AudioTrackList input) throws Exception {
        compute(input);
    }

    public AudioTrackList getOutput(int index) throws Exception {
        return getInput(index);
    }

    /** Readies the step for a run. */
    public void prepare() {
        saveSettings();
    }

    // A source's members.

    /** Opens the source's data; false when there is none. */
    public boolean start() {
        return false;
    }

    /** Reads the next gather; false after the last. */
    public boolean advance() {
        return false;
    }

    /** The gather read last. */
    public AudioTrackList getBatch() {
        return null;
    }

    /** How far the reading has come, in percent. */
    public double getProgress() {
        return 0;
    }

    public boolean isAvailable() {
        return start();
    }

    public boolean isConfigured() {
        return valid;
    }

    public boolean hasMore() {
        return advance();
    }

    public AudioTrackList read() {
        return getBatch();
    }

    public double getPosition() {
        return getProgress();
    }
}
