/*
 * Asks for a number and the layer column it is applied to, with one FilterSettings shared by a
 * FilterPanel and a ComboSelectionPanel. The constructor fills both panels from the dataset's
 * layer count and the field's key. showDialog saves the settings of both panels whether or not OK
 * was pressed, and turns an accepted answer that does not parse as a number into a refusal.
 * Callers then read isAccepted, getValue and getFilter.
 */
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Asks for a value of a layer's field and, through a {@link FilterPanel} and a
 * {@link ComboSelectionPanel} that each offer a group for each layer of the dataset, the
 * column it is applied to (at first the field's own).
 */
public class ValueDialog {

    protected final DualTableValue table;
    protected final FilterSettings filter = new FilterSettings();
    protected final FilterPanel filterPanel;
    protected final ComboSelectionPanel comboPanel;
    protected final JTextField valueField;
    protected boolean accepted;

    public ValueDialog(DualTableValue table, DebugFlags dataset) throws Exception {
        this.table = table;
        // Starts at the start of the field's axis when that axis is defined, else at 0.
        valueField = new JTextField(Double.toString(table.getAxis().isDefined() ? table.getAxis().getStart() : 0), 12);
        filter.columnCount = dataset.layerCount();
        filterPanel = new FilterPanel(filter);
        filterPanel.setFilter(table.getKey());
        filterPanel.refresh();
        filter.groupCount = filter.columnCount;
        comboPanel = new ComboSelectionPanel(filter);
        comboPanel.setFilter(table.getKey());
        comboPanel.refresh();
    }

    public void showDialog() {
        accepted = JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(),
                new Object[] { table.getLayer() + ": " + table, valueField, filterPanel, comboPanel }, "Set value",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
        filterPanel.saveSettings();
        comboPanel.saveSettings();
        // NaN as the fallback makes unparsable text detectable here, after which accepted goes
        // back to false.
        if (accepted && Double.isNaN(FieldParser.parseDouble(valueField.getText(), Double.NaN))) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), "Not a number: " + valueField.getText(),
                    "Set value", JOptionPane.ERROR_MESSAGE);
            accepted = false;
        }
    }

    public boolean isAccepted() {
        return accepted;
    }

    public double getValue() {
        // After an accepted dialog the text parses; the fallback 0 only applies when the dialog
        // was refused.
        return FieldParser.parseDouble(valueField.getText(), 0);
    }

    public FilterSettings getFilter() {
        return filter;
    }
}
