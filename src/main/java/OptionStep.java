/*
 * Shows one checkbox for each field of a schema group and copies the ticks back into the fields'
 * visible flags. saveSettings pairs boxes with records by index, so refresh must have built them
 * first.
 */
import java.util.ArrayList;

import javax.swing.JCheckBox;

/** Wizard page: which header fields of one group of the schema are kept (shown) in the project. */
public class OptionStep extends BoxPanel implements Configurable2 {

    protected final String group;
    protected final AppConfig config;
    protected final ArrayList<JCheckBox> boxes = new ArrayList<JCheckBox>();
    protected final ArrayList<FixedRecord> records = new ArrayList<FixedRecord>();

    public OptionStep(String group, AppConfig config) {
        super(Orientation.Vertical, 3, null);
        this.group = group;
        this.config = config;
    }

    @Override
    public void refresh() {
        // Rebuilds everything from scratch, so calling refresh again does not add duplicate rows.
        removeAll();
        boxes.clear();
        records.clear();
        java.util.Map<String, FixedRecord> fields = config.schema.groups.get(group);
        // A group missing from the schema leaves the page empty.
        if (fields != null) {
            for (FixedRecord record : fields.values()) {
                JCheckBox box = addComponent(new JCheckBox(record.name, record.visible), 0);
                boxes.add(box);
                records.add(record);
            }
        }
        revalidate();
    }

    @Override
    public void saveSettings() {
        for (int i = 0; i < boxes.size(); i++) {
            records.get(i).visible = boxes.get(i).isSelected();
        }
    }
}
