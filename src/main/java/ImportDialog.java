/*
 * Shows a modal dialog that collects the files to import and the options they all share. The
 * caller constructs it, which blocks until Import or Cancel closes it, then reads confirmed and,
 * if it is set, the getters. Add files appends a row for each chosen file, named after the file
 * without its extension. getTable turns those rows into a DataTable.
 */
import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Imports several data files at once, each into a project of its own: a table of the
 * project names ("name") and file paths ("path"), with the survey type, sample format
 * and trace limit that all of them share.
 */
public class ImportDialog extends JDialog {

    /**
     * Set only by the Import button. Cancel or closing the window leaves it false, so callers
     * check it before reading the choices.
     */
    public boolean confirmed;

    /**
     * Two columns: the project name at index 0 and the file path at index 1. getTable reads them
     * by these indexes, and the user can edit the cells in the table.
     */
    protected final DefaultTableModel model = new DefaultTableModel(new Object[] { "Project", "File" }, 0);
    protected final JComboBox<SurveyType> typeBox = new JComboBox<SurveyType>(SurveyType.values());
    protected final JComboBox<DataFormat> formatBox = new JComboBox<DataFormat>(DataFormat.values());
    protected final JCheckBox limitBox = new JCheckBox("Limit the traces to");
    protected final JTextField limitField = new JTextField("0", 8);
    protected final AppConfig config = new AppConfig();

    public ImportDialog() {
        setTitle("Import several files");
        setModal(true);
        JButton add = new JButton("Add files...");
        JButton ok = new JButton("Import");
        JButton cancel = new JButton("Cancel");
        add.addActionListener(e -> addFiles());
        ok.addActionListener(e -> {
            confirmed = true;
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        JPanel options = new JPanel();
        options.add(new JLabel("Survey type"));
        options.add(typeBox);
        options.add(new JLabel("Format"));
        options.add(formatBox);
        options.add(limitBox);
        options.add(limitField);
        JPanel buttons = new JPanel();
        buttons.add(add);
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout());
        content.add(options, BorderLayout.NORTH);
        content.add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setSize(800, 500);
        setLocationRelativeTo(null);
        // For a modal dialog this call blocks until dispose, so the constructor returns only after
        // the user has chosen.
        setVisible(true);
    }

    protected void addFiles() {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            for (File file : chooser.getSelectedFiles()) {
                String name = file.getName();
                // Only the last extension is dropped: "line1.sgy" gives "line1" and "a.b.sgy"
                // gives "a.b". The test dot > 0 keeps a name such as ".hidden" whole.
                int dot = name.lastIndexOf('.');
                model.addRow(new Object[] { dot > 0 ? name.substring(0, dot) : name, file.getAbsolutePath() });
            }
        }
    }

    /** The projects to import: a "name" and a "path" column. */
    public DataTable getTable() {
        // The visible headers are "Project" and "File", but the returned table names its columns
        // "name" and "path". Rows keep the model's order.
        DataTableImpl table = new DataTableImpl("import");
        int name = table.addColumn("name", ColumnType.Text);
        int path = table.addColumn("path", ColumnType.Text);
        for (int i = 0; i < model.getRowCount(); i++) {
            int row = table.addRow();
            // toString turns cells into text, whether the user edited them or they were added by
            // addFiles.
            table.setText(row, name, model.getValueAt(i, 0).toString());
            table.setText(row, path, model.getValueAt(i, 1).toString());
        }
        return table;
    }

    public SurveyType getSourceType() {
        return (SurveyType) typeBox.getSelectedItem();
    }

    public DataFormat getFormat() {
        return (DataFormat) formatBox.getSelectedItem();
    }

    /**
     * The header configuration comes from the AppConfig made with the dialog; no code in the
     * dialog changes it.
     */
    public String getHeaderConfig() {
        return config.headerConfig.serialize();
    }

    public boolean useLimit() {
        return limitBox.isSelected();
    }

    /**
     * The limit is parsed from the field at each call and narrowed to float; FieldParser does the
     * parsing and applies the bounds.
     */
    public float getLimit() {
        return (float) FieldParser.parseDouble(limitField, 0, 0, 1e9);
    }
}
