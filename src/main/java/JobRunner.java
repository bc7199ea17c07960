import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Runs the specs of a {@link ProcessRequest} on a worker thread, one after the other; a
 * spec that stops is reported, and the others go on. Runs a background job
 * ({@link ElementItem}) on a {@link Container}, with its progress in a {@link TaskProgressPanel}.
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

    /**
     * Starts the job on a thread of its own and shows its progress in a window over the
     * main window, refreshed four times a second until the job has ended.
     */
    public static Container start(ElementItem job) {
        Container task = new Container(job);
        TaskProgressPanel panel = new TaskProgressPanel(task);
        JDialog dialog = new JDialog(AppContext.getInstance().getFrame(), "Background job");
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
        Timer timer = new Timer(250, null);
        timer.addActionListener(e -> {
            panel.refresh();
            if (!task.isAlive()) {
                timer.stop();
            }
        });
        task.start();
        timer.start();
        return task;
    }
}
