/*
 * Wizard page that edits seven trace options of the shared AppConfig, one form row each. refresh
 * copies only the limit checkbox and limit value from the config into the page, so the other six
 * fields keep their current text, "0" at first. saveSettings parses every field back into the
 * config, overwriting all eight settings at once.
 */
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** Wizard page: how the traces are sorted, ordered, grouped, limited, filtered and shown. */
public class AttributeStep extends BoxPanel implements Configurable2 {

    protected final AppConfig config;
    protected final JTextField sortField = new JTextField("0");
    protected final JTextField orderField = new JTextField("0");
    protected final JTextField groupField = new JTextField("0");
    protected final JCheckBox limitBox = new JCheckBox("Limit the traces");
    protected final JTextField limitField = new JTextField("0");
    protected final JTextField limitModeField = new JTextField("0");
    protected final JTextField filterField = new JTextField("0");
    protected final JTextField displayField = new JTextField("0");

    public AttributeStep(AppConfig config) {
        super(Orientation.Vertical, 3, null);
        this.config = config;
        FormRow form = addForm(3, null, 10);
        form.setRow(0, new JLabel("Sort option"), sortField);
        form.setRow(1, new JLabel("Order option"), orderField);
        form.setRow(2, new JLabel("Group option"), groupField);
        form.setRow(3, limitBox, limitField);
        form.setRow(4, new JLabel("Limit mode"), limitModeField);
        form.setRow(5, new JLabel("Filter option"), filterField);
        form.setRow(6, new JLabel("Display option"), displayField);
        LayoutUtil.apply(form, LayoutUtil.PREFERRED_SIZE, null, true);
    }

    @Override
    public void refresh() {
        // The limit is shown with Float.toString, so a limit of 1500 appears as "1500.0".
        limitBox.setSelected(config.useLimit);
        limitField.setText(Float.toString(config.limit));
    }

    @Override
    public void saveSettings() {
        // Each option field is parsed as an integer with the arguments 0, 0 and 99.
        config.sortOption = FieldParser.parseInt(sortField, 0, 0, 99);
        config.orderOption = FieldParser.parseInt(orderField, 0, 0, 99);
        config.groupOption = FieldParser.parseInt(groupField, 0, 0, 99);
        config.useLimit = limitBox.isSelected();
        // The limit is parsed as a double and cast down to float to fit config.limit.
        config.limit = (float) FieldParser.parseDouble(limitField, 0, 0, 1e9);
        config.limitMode = FieldParser.parseInt(limitModeField, 0, 0, 99);
        config.filterOption = FieldParser.parseInt(filterField, 0, 0, 99);
        config.displayOption = FieldParser.parseInt(displayField, 0, 0, 99);
    }
}
