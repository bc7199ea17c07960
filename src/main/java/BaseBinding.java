/**
 * Goes through the rows of a data set one by one: for each row it sets the row's position
 * (x, y), height (z), time (t) and offset (xValue), and the rows of its source (groupRow in
 * groupTable) and receiver (rightRow, -1 without one), then calls {@link #update()};
 * at the end {@link #updateIdle()}.
 */
public abstract class BaseBinding {

    /** Flag read by IntPairTable; false is the normal path. */
    public static boolean active;

    protected ProgressListener progress;
    protected DataTable2 data;
    protected DataTable groupTable;
    protected int row;
    protected int groupRow;
    protected int rightRow;
    protected double x, y, z, t, xValue;

    public abstract void update() throws Exception;

    public abstract void updateIdle() throws Exception;

    public void iterate(DataSet set, ProgressListener listener) throws Exception {
        if (listener != null) {
            progress = listener;
        }
        data = set.table;
        groupTable = set.sourceTable;
        int rows = data.getRowCount();
        for (row = 0; row < rows; row++) {
            x = set.value(row, set.x);
            y = set.value(row, set.y);
            z = set.value(row, set.z);
            t = set.value(row, set.t);
            xValue = Math.abs(set.value(row, set.offset));
            groupRow = set.find(set.sources, row, set.source);
            rightRow = set.find(set.receivers, row, set.receiver);
            update();
            if (progress != null && row % 1000 == 0) {
                progress.setProgress(100.0 * row / rows);
            }
        }
        updateIdle();
    }
}
