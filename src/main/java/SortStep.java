import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A step that sorts the records of each gather by two columns, named as in the gather's
 * schema: by the first, and where that is equal by the second, as ints or as longs.
 */
public class SortStep extends BasePanel {

    protected final JTextField firstField = new JTextField(10);
    protected final JTextField secondField = new JTextField(10);
    protected final JCheckBox longBox = new JCheckBox("Long values");
    protected String first = "";
    protected String second = "";
    protected boolean longValues;
    protected AudioTrackList gather;

    public SortStep() {
        category = "Records";
    }

    @Override
    public String getTitle() {
        return "Sort records";
    }

    @Override
    public void saveSettings() {
        first = firstField.getText().trim();
        second = secondField.getText().trim();
        longValues = longBox.isSelected();
    }

    @Override
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public JComponent buildPanel() {
        FormRow form = new FormRow(0, null);
        form.setRow(0, new JLabel("First column"), firstField);
        form.setRow(1, new JLabel("Second column"), secondField);
        form.setRow(2, new JLabel(" "), longBox);
        return form;
    }

    @Override
    public AudioTrackList getInput(int index) {
        return gather;
    }

    /** Sorts the records when the gather has both columns. */
    @Override
    protected void compute(AudioTrackList input) {
        gather = input;
        int a = input.column(first);
        int b = input.column(second);
        if (a < 0 || b < 0) {
            return;
        }
        if (longValues) {
            LongColumnComparator comparator = new LongColumnComparator();
            comparator.firstColumn = a;
            comparator.secondColumn = b;
            input.records.sort(comparator);
        } else {
            IntColumnComparator comparator = new IntColumnComparator();
            comparator.firstColumn = a;
            comparator.secondColumn = b;
            input.records.sort(comparator);
        }
    }
}
