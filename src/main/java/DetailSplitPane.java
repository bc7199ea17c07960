/*
 * Shows one table of a project with its column names listed on the left and its cells on the
 * right. Picking a name selects that column and scrolls its first row into view. If loading the
 * table fails, the error is logged and the pane stays empty.
 */
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/** The cells of one table of a project, beside the names of its columns; choosing a name shows its column. */
public class DetailSplitPane extends JSplitPane {

    public DetailSplitPane(Project project, String name, Cache mode) {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try {
            DataTable table = project.getTable(name);
            JTable cells = new JTable(new ResultTableModel(table));
            cells.setColumnSelectionAllowed(true);
            JList<String> columns = new JList<String>(table.getColumnNames().toArray(new String[0]));
            columns.addListSelectionListener(e -> {
                int col = columns.getSelectedIndex();
                // The index is -1 when the list selection is cleared; then nothing moves.
                if (col >= 0) {
                    cells.setColumnSelectionInterval(col, col);
                    cells.scrollRectToVisible(cells.getCellRect(0, col, true));
                }
            });
            setLeftComponent(new JScrollPane(columns));
            setRightComponent(new JScrollPane(cells));
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
