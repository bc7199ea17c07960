/** A column ExportDialog writes: its name (a), index (b) and type (c). */
public class SelectedItem {

    public String a;
    public int b;
    public ColumnType c;

    public SelectedItem(ExportDialog owner) {
    }
}
