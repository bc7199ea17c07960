import javax.swing.JScrollPane;
import javax.swing.JTable;

/** A table in a scroll pane. */
public class TableView extends JScrollPane {

    protected final JTable table = new JTable();

    public TableView() {
        setViewportView(table);
    }

    public JTable getTable() {
        return table;
    }
}
