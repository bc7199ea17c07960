/** Another name of {@link ResultTableModel2}. */
public class ResultTableModel extends ResultTableModel2 {

    public ResultTableModel(DataTable table) {
        super((DataTable2) table);
    }
}
