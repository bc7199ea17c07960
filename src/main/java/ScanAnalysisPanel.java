/*
 * Lists each chosen file scanned as SEG-Y and keeps only the readable ones. Each call to refresh
 * loads every path in config.files into a new DataSource. A readable file gets its counts,
 * interval and format as a table row, and its path is added to validFiles. Others get a "not
 * SEG-Y" row. checkInput and saveSettings read validFiles, so refresh must run first.
 */
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Wizard page: each chosen file scanned for its traces, samples, sample interval and format. */
public class ScanAnalysisPanel extends BoxPanel implements Configurable2 {

    protected final AppConfig config;
    protected final DefaultTableModel model = new DefaultTableModel(
            new Object[] { "File", "Traces", "Samples", "Interval (us)", "Format" }, 0);
    protected final JLabel statusLabel = new JLabel(" ");
    protected final ArrayList<String> validFiles = new ArrayList<String>();

    public ScanAnalysisPanel(AppConfig config) {
        super(Orientation.Vertical, 3, null);
        this.config = config;
        addComponent(new JScrollPane(new JTable(model)), 5);
        addComponent(statusLabel, 0);
    }

    @Override
    public void refresh() {
        // Both are cleared so that a repeated refresh does not add rows or paths twice.
        model.setRowCount(0);
        validFiles.clear();
        int traces = 0;
        for (String file : config.files) {
            DataSource source = new DataSource();
            source.load(file);
            if (source.isValid()) {
                validFiles.add(file);
                traces += source.getTraceCount();
                model.addRow(new Object[] { file, source.getTraceCount(), source.getSampleCount(),
                        source.getSampleInterval(), source.getFormat() });
            } else {
                model.addRow(new Object[] { file, "not SEG-Y", "", "", "" });
            }
        }
        // For example, two readable files of 100 and 50 traces give "2 files, 150 traces".
        statusLabel.setText(validFiles.size() + " files, " + traces + " traces");
    }

    @Override
    public boolean checkInput() {
        return !validFiles.isEmpty();
    }

    @Override
    public void saveSettings() {
        // Copying into a new list drops the unreadable files. It also keeps config.files from
        // being the list that the next refresh clears before it loops over it.
        config.files = new ArrayList<String>(validFiles);
    }
}
