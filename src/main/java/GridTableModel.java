/** Another name of {@link ResultTableModel2}. */
public class GridTableModel extends ResultTableModel2 {

    public GridTableModel(DataTable table) {
        super((DataTable2) table);
    }
}
