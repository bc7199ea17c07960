/**
 * Holds a record's name, active flag, index and value arrays, plus a link to its owning DataTable;
 * a new record starts inactive at index 0 and marked ready.
 */
public class ChartRecord {
    protected String name;
    protected boolean active;
    protected int index;
    protected long[] values;
    public int[] sizes;
    protected boolean ready;
    protected DataTable owner;
    public static int instanceCount = 0;

    public String getName() {
        return this.name;
    }

    public boolean isActive() {
        return this.active;
    }

    public int getIndex() {
        return this.index;
    }

    public long[] getValues() {
        return this.values;
    }

    public ChartRecord() {
        int i;
        this.active = false;
        this.index = 0;
        this.ready = true;
        // instanceCount only advances while ErrorLog.counter is nonzero, so it does not count
        // every construction.
        if (ErrorLog.counter != 0) {
            i = instanceCount;
            instanceCount = i + 1;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataTable getOwner() {
        return this.owner;
    }

    protected void reset() throws Exception {
    }

    /**
     * Accepts any arguments and returns true, and reset does nothing here, so a subclass that
     * needs checks or cleanup must override them.
     */
    public boolean validate(int index, int x, int levelCount) throws Exception {
        return true;
    }
}
