import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The host of the processing chain ({@link AppContext#getChain()}): steps are added from
 * the {@link PopupMenuButton}, each shown with its settings panel; data files are given
 * to the file sources, a track selection to the steps that keep one; Run starts a
 * {@link TableChainJob} on a {@link Container} and shows its progress, then the output.
 */
public class ChainPanel extends BoxPanel implements PanelListener, SelectionListener, ProgressListener2, ActionListener {

    /** The options key under which the data files given are stored. */
    public static final String FILES = "dataFiles";

    protected final DataSource2 chain = AppContext.getInstance().getChain();
    protected final BoxPanel steps = new BoxPanel(Orientation.Vertical, 0, null);
    protected final JButton addFileButton = new JButton("Add data file...");
    protected final JButton runButton = new JButton("Run");
    protected final JTextField selectionField = new JTextField(10);
    protected final JProgressBar progressBar = new JProgressBar();
    protected final JLabel statusLabel = new JLabel(" ");
    protected Container runner;

    public ChainPanel() {
        super(Orientation.Vertical, 5, null);
        BoxPanel tools = addBox(Orientation.Horizontal, 0, null, 5);
        tools.addItem(new JLabel("Add step: "), 0);
        tools.addItem(new PopupMenuButton(chain, true, this), 10);
        tools.addItem(new PopupButton(FILES, "Data files", this), 5);
        tools.addItem(addFileButton, 10);
        tools.addItem(new JLabel("Track selection: "), 0);
        tools.addItem(selectionField, 10);
        tools.addItem(runButton, 0);
        LayoutUtil.apply(tools, LayoutUtil.PREFERRED_SIZE, null, true);
        JScrollPane scroll = addItem(new JScrollPane(steps), 5);
        scroll.setPreferredSize(new Dimension(600, 250));
        addItem(progressBar, 5);
        addItem(statusLabel, 5);
        addItem(new ScrollBarPanel(chain), 0);
        addFileButton.addActionListener(this);
        runButton.addActionListener(this);
        for (int i = 0; i < chain.getCount(); i++) {
            show(chain.get(i));
        }
    }

    @Override
    public void addPanel(BasePanel panel) {
        chain.add(panel);
        show(panel);
    }

    /** Shows the step with its settings panel, if it has one. */
    protected void show(BasePanel panel) {
        BoxPanel box = steps.addBox(Orientation.Vertical, 0, "Step " + (chain.steps.indexOf(panel) + 1), 5);
        try {
            JComponent settings = panel.isConfigurable() ? panel.buildPanel() : null;
            box.addItem(settings != null ? settings : new JLabel(" "), 0);
            LayoutUtil.apply(box, LayoutUtil.PREFERRED_SIZE, null, true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        steps.revalidate();
        steps.repaint();
    }

    /** Gives the data file to the file sources of the chain. */
    @Override
    public void call(Object source, Object file) {
        for (int i = 0; i < chain.getCount(); i++) {
            if (chain.get(i) instanceof FileBatchSource) {
                ((FileBatchSource) chain.get(i)).addFile(file.toString());
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == addFileButton) {
            String file = FileDialogs.openFile();
            if (file != null) {
                if (!AppContext.getInstance().getOptions(FILES).contains(file)) {
                    AppContext.getInstance().getOptions(FILES).add(file);
                }
                call(this, file);
            }
        } else if (e.getSource() == runButton && (runner == null || runner.hasFinished())) {
            run();
        }
    }

    /** Runs the chain: the track selection goes to the steps that keep one, then the job starts. */
    public void run() {
        for (int i = 0; i < chain.getCount(); i++) {
            if (chain.get(i) instanceof SourceSetting && !selectionField.getText().trim().isEmpty()) {
                ((SourceSetting) chain.get(i)).saveValue(selectionField.getText().trim());
            }
        }
        TableChainJob job = new TableChainJob();
        job.tables = chain;
        Cache.mode = chain.getType();
        progressBar.setValue(0);
        runner = new Container(job, this);
        runner.start();
    }

    public Container getRunner() {
        return runner;
    }

    /** Keeps the output of the gather just run through the chain, and shows the progress. */
    @Override
    public void setProgress(double percent) {
        try {
            chain.keepOutput();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        SwingUtilities.invokeLater(() -> progressBar.setValue((int) percent));
    }

    /** Shows the status; once the job has ended, the chain's output. */
    @Override
    public void setStatus(String text) {
        boolean ended = runner != null && runner.hasFinished();
        if (ended) {
            Cache.mode = Mode.Interactive;
        }
        SwingUtilities.invokeLater(() -> {
            statusLabel.setText(text == null || text.isEmpty() ? " " : text);
            if (ended) {
                chain.update();
            }
        });
    }
}
