import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A record index ({@link RecordStore}) in the chain. At the start of a run it is built
 * from a table of the current project, whose first column holds the index and the next
 * three the parts of its key, and saved beside the table as its name + ".index"; then
 * the records of each gather are stamped with the index of the key that the columns of
 * the given group hold.
 */
public class RecordIndexStep extends BasePanel {

    protected final JTextField tableField = new JTextField(Project.PRIMARY, 10);
    protected final JTextField groupField = new JTextField(Project.PRIMARY, 10);
    protected String table = "";
    protected String group = "";
    protected RecordStore store;
    protected AudioTrackList output;

    public RecordIndexStep() {
        category = "Records";
    }

    @Override
    public String getTitle() {
        return "Record index";
    }

    @Override
    public void saveSettings() {
        table = tableField.getText().trim();
        group = groupField.getText().trim();
    }

    @Override
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public JComponent buildPanel() {
        FormRow form = new FormRow(0, null);
        form.setRow(0, new JLabel("Table"), tableField);
        form.setRow(1, new JLabel("Record group"), groupField);
        return form;
    }

    /** Builds the index from the table's rows and saves it. */
    @Override
    public void prepare() {
        super.prepare();
        store = new RecordStore();
        try {
            AppContext context = AppContext.getInstance();
            DataTable rows = context.getProject().getTable(table);
            for (int row = 0; row < rows.getRowCount(); row++) {
                store.addRow(rows.getInt(row, 0), rows.getInt(row, 1), rows.getInt(row, 2), rows.getInt(row, 3));
            }
            store.save(context.getDataFolder() + table + ".index");
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public AudioTrackList getInput(int index) {
        return output;
    }

    /** Stamps the index into a copy of the gather, which is the output. */
    @Override
    protected void compute(AudioTrackList input) {
        DataSink sink = new DataSink();
        input.copyTo(sink);
        store.computeDerivedColumns(sink, group);
        output = sink;
    }
}
