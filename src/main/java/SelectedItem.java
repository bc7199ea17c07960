/** A column ExportDialog writes: its name, index and type. */
public class SelectedItem {

    public String name;
    public int index;
    public ColumnType type;

    public SelectedItem(ExportDialog owner) {
    }
}
