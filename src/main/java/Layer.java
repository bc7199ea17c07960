import java.util.LinkedHashMap;
import java.util.Set;

/** A layer of a dataset's model: the values of each of its fields whose column the primary table holds. */
public class Layer {

    protected final int id;
    protected final LinkedHashMap<FieldDef, DualTableValue> values = new LinkedHashMap<FieldDef, DualTableValue>();

    public Layer(DebugFlags dataset, int id) throws Exception {
        this.id = id;
        for (FieldDef field : FieldDef.values()) {
            if (dataset.getPrimaryTable().hasColumn(dataset.getColumnName(id, field))) {
                values.put(field, new DualTableValue(field, dataset, this, id));
            }
        }
    }

    /** The layer's place in the model, counted from 0 at the top. */
    public int getId() {
        return id;
    }

    public String getName() {
        return "Layer " + (id + 1);
    }

    public Set<FieldDef> getFields() {
        return values.keySet();
    }

    public DualTableValue getValues(FieldDef field) {
        return values.get(field);
    }

    public DualTableValue getField(FieldDef field) {
        return getValues(field);
    }

    @Override
    public String toString() {
        return getName();
    }
}
