import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs the specs of a {@link ProcessRequest} on a worker thread, one after the other; a
 * spec that stops is reported, and the others go on.
 */
public class JobRunner {

    protected final ProcessRequest request;
    protected final Thread thread;
    public final ArrayList<String> messages = new ArrayList<String>();

    public JobRunner(ProcessRequest request) {
        this(request, "import");
    }

    public JobRunner(ProcessRequest request, String name) {
        this.request = request;
        thread = new Thread(this::runAll, name);
        thread.start();
    }

    protected void runAll() {
        for (ProjectSpec spec : request.specs) {
            try {
                spec.run();
                AppContext.projectCreated = true;
            } catch (Exception e) {
                String message = e.getMessage() == null ? e.toString() : e.getMessage();
                messages.add(message);
                System.err.println(message);
                SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, message, "Import",
                        JOptionPane.WARNING_MESSAGE));
            }
        }
    }

    /** Waits until every spec has run. */
    public void join() throws InterruptedException {
        thread.join();
    }
}
