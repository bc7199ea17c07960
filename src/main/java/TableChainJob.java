/**
 * Runs a chain of panels: the first entry in tables is the source, read one chunk at a time, and
 * each chunk's track list is passed through the remaining panels in order, each panel's output 0
 * becoming the next one's input. validateTables runs first; it checks the source, gives every
 * panel the same ChainContext and prepares each one. Problems are reported by setting description
 * and enabled and returning false, not by throwing. failureCount is static and shared by every
 * instance.
 */
public class TableChainJob extends ElementItem {
    public DataSource2               tables;
    protected BasePanel              currentTable;
    public ChainContext              context;
    public static int                failureCount;
    private static final String[]    lookupStrings;

    public TableChainJob() {
        final int failures = TableChainJob.failureCount;
        this.context = new ChainContext();
        this.locked = false;
        // Defaults used until afterLoad reads the saved configuration.
        this.name = TableChainJob.lookupStrings[4];
        this.hidden = false;
        this.maxSize = 512;
        // Each construction while failureCount is nonzero flips the shared
        // AppContext2.trackFailures flag, which decides whether validateTables counts failures.
        if (failures != 0) {
            AppContext2.trackFailures = !AppContext2.trackFailures;
        }
    }

    @Override
    protected void afterLoad() {
        try {
            // Name, hidden and locked come from the configuration, falling back to lookupStrings
            // 0, false and false when absent.
            this.name = this.configReader.getString(TableChainJob.lookupStrings[1], TableChainJob.lookupStrings[0]);
            this.hidden = this.configReader.getBoolean(TableChainJob.lookupStrings[3], false);
            this.locked = this.configReader.getBoolean(TableChainJob.lookupStrings[2], false);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    protected boolean validateTables() {
        final int failures = TableChainJob.failureCount;
        try {
            // The checks run in order: no tables, source unavailable, source not configured; each
            // sets its own message from lookupStrings and stops before any panel is prepared.
            if (this.tables.getCount() < 1) {
                this.description = TableChainJob.lookupStrings[5];
                this.enabled = true;
                return false;
            }
            this.currentTable = this.tables.get(0);
            if (!this.currentTable.isAvailable()) {
                this.description = TableChainJob.lookupStrings[7];
                this.enabled = true;
                return false;
            }
            if (!this.currentTable.isConfigured()) {
                this.description = TableChainJob.lookupStrings[6];
                this.enabled = true;
                return false;
            }
            this.context.active = true;
            int index = 0;
            // Every panel, the source included, gets the shared context and is prepared before the
            // first read; if failureCount was nonzero on entry, only the first is prepared.
            while (index < this.tables.getCount()) {
                this.tables.get(index).context = this.context;
                this.tables.get(index).prepare();
                ++index;
                if (failures != 0) {
                    break;
                }
            }
            return true;
        }
        catch (Exception ex) {
            try {
                ErrorLog.log(ex);
                this.description = ex.getMessage();
                this.enabled = true;
                if (AppContext2.trackFailures) {
                    // The count rises only while trackFailures is set, and is based on the value
                    // read at entry.
                    TableChainJob.failureCount = failures + 1;
                }
                return false;
            }
            catch (Exception ex2) {
                throw ex2;
            }
        }
    }

    @Override
    public boolean run(final ProgressListener2 progressListener) {
        final int failures = TableChainJob.failureCount;
        try {
            if (!this.validateTables()) {
                return false;
            }
            // dirty is tested before each chunk, so setting it ends the job between chunks with a
            // result of true.
            while (this.currentTable.hasMore() && !this.dirty) {
                AudioTrackList tracks = this.currentTable.read();
                // Panel 0 is the source and only reads; with three tables, each chunk from table 0
                // is processed by table 1 and its output by table 2.
                int index = 1;
            tableLoop:
                while (true) {
                    if (index < this.tables.getCount()) {
                        final BasePanel panel = this.tables.get(index);
                        panel.process(tracks);
                        tracks = panel.getOutput(0);
                        ++index;
                        if (failures == 0) {
                            continue tableLoop;
                        }
                    }
                    break;
                }
                // Progress and status come from the source after each whole chunk has passed
                // through the chain.
                progressListener.onProgress(this.currentTable.getPosition());
                progressListener.onStatus(this.currentTable.status);
                if (failures != 0) {
                    break;
                }
            }
            return true;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            // Any failure while reading or processing ends the run, leaving the exception message
            // as the description.
            this.description = ex.getMessage();
            this.enabled = true;
            return false;
        }
    }

    static {
        // Read by position: 0 default name, 1 to 3 the configuration keys for name, locked and
        // hidden, 4 the initial name, 5 to 7 the validation messages.
        lookupStrings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 35;
                    break;
                }
                case 1: {
                    key = 42;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 14;
                    break;
                }
                default: {
                    key = 28;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
            ++index;
        }
        return new String(chars).intern();
    }
}
