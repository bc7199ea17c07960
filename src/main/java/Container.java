import java.lang.ref.WeakReference;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * Runs a background job ({@link ElementItem}) on a thread of its own, once started, and
 * tells the listener how far it has come; at the end the job's status says how it ended.
 * For {@link TaskProgressPanel} its table lists the job (name, message, class and time run)
 * and its tracker gets the elapsed and remaining time. A job ends at its next check of
 * {@code dirty}: stopped, it keeps what it has done; cancelled, it counts as failed. When a
 * job of the open project ends, its run ({@link SessionRecord}) is saved in the project's
 * folder as the job's class name + ".run".
 */
public class Container extends Thread {

    public static final int NAME_COLUMN = 0, MESSAGE_COLUMN = 1, IDENTITY_COLUMN = 2, ELAPSED_COLUMN = 3;
    protected static final String[] COLUMNS = { "Job", "Message", "Class", "Time" };

    protected final ElementItem item;
    protected final ProgressListener2 listener;
    protected long startTime, stopTime;
    protected boolean cancelled;
    protected double progress;

    protected final AbstractTableModel tableModel = new AbstractTableModel() {
        public int getRowCount() {
            return 1;
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        public Object getValueAt(int row, int column) {
            switch (column) {
                case NAME_COLUMN:
                    return item.name;
                case MESSAGE_COLUMN:
                    return item.status == ItemStatus.Failed ? item.description : item.status.name();
                case IDENTITY_COLUMN:
                    return item.getClass().getSimpleName();
                default:
                    return startTime == 0 ? "" : CsvParser.formatDuration(elapsed());
            }
        }
    };

    /** A job whose progress a {@link ProgressTracker} keeps. */
    public Container(ElementItem item) {
        this(item, new ProgressTracker());
    }

    public Container(ElementItem item, ProgressListener2 listener) {
        super(item.name);
        this.item = item;
        this.listener = listener;
        item.owner = new WeakReference<Container>(this);
    }

    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        item.status = ItemStatus.Running;
        boolean done = item.run(listener) && !cancelled;
        if (cancelled) {
            item.description = "Cancelled";
        }
        item.status = done ? ItemStatus.Finished : ItemStatus.Failed;
        stopTime = System.currentTimeMillis();
        listener.onStatus(item.status == ItemStatus.Failed ? item.description : item.status.name());
        record();
    }

    public boolean hasFinished() {
        return item.status == ItemStatus.Finished || item.status == ItemStatus.Failed;
    }

    /** The seconds the job has run. */
    protected int elapsed() {
        return (int) (((stopTime == 0 ? System.currentTimeMillis() : stopTime) - startTime) / 1000);
    }

    public AbstractTableModel getTableModel() {
        return tableModel;
    }

    /**
     * The tracker, brought up to date: the progress a job keeps, and the elapsed
     * and remaining time in rows 2 and 3, which the panel shows under those names.
     */
    public ProgressTracker getTracker() {
        ProgressTracker tracker = (ProgressTracker) listener;
        if (item.progress != progress) {
            progress = item.progress;
            tracker.setProgress(progress);
        }
        tracker.setSlotMessage(2, CsvParser.formatDuration(elapsed()));
        tracker.setSlotMessage(3, tracker.getEstimatedRemaining());
        tracker.setTableChanged(true);
        return tracker;
    }

    /** Asks the job to end at its next check, keeping what it has done. */
    public void stopTask() {
        item.dirty = true;
    }

    /** Asks the job to end at its next check, and counts it as failed. */
    public void cancelTask() {
        cancelled = true;
        item.dirty = true;
    }

    /** Saves the run of a job of the open project. */
    protected void record() {
        if (!AppContext.getInstance().isOpen()) {
            return;
        }
        try {
            SessionRecord run = new SessionRecord();
            run.setName(item.getClass().getSimpleName());
            run.setStartTime(new Date(startTime));
            run.setStopTime(new Date(stopTime));
            run.setState(item.status == ItemStatus.Finished ? SessionState.Finished : SessionState.Failed);
            run.setValid(item.status == ItemStatus.Finished);
            run.setMessage(item.description, new Date(stopTime));
            SessionRecord.save(AppContext.getInstance().getLocation() + run.getName() + ".run", run);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
