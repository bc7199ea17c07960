/** A table overlay chosen in a {@link ColumnPickerPanel}: a map layer, flagged or not. */
public class ShapeResult extends MapLayer {

    public boolean flagged;

    public ShapeResult() {
        active = true;
    }

    public void setTable(DataTable table) {
        setData(table);
    }
}
