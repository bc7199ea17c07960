import java.lang.ref.WeakReference;

/**
 * Runs a background job ({@link ElementItem}) on a thread of its own, once started, and
 * tells the listener how far it has come; at the end the job's status says how it ended.
 */
public class Container extends Thread {

    protected final ElementItem item;
    protected final ProgressListener2 listener;

    public Container(ElementItem item, ProgressListener2 listener) {
        super(item.name);
        this.item = item;
        this.listener = listener;
        item.owner = new WeakReference<Container>(this);
    }

    @Override
    public void run() {
        item.status = ItemStatus.Running;
        item.status = item.matches(listener) ? ItemStatus.Finished : ItemStatus.Failed;
        listener.onStatus(item.status == ItemStatus.Failed ? item.description : item.status.name());
    }

    public boolean hasFinished() {
        return item.status == ItemStatus.Finished || item.status == ItemStatus.Failed;
    }
}
