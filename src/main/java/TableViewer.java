import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Shows a table's cells in a window of its own, each column the given width; the window is reused. */
public class TableViewer {

    protected static JDialog window;

    public static void show(DataTable table, double columnWidth, boolean toFront) throws Exception {
        if (window == null || !window.isDisplayable()) {
            window = new JDialog(AppContext.getInstance().getFrame());
        }
        JTable view = new JTable(new ResultTableModel(table));
        for (int i = 0; i < view.getColumnCount(); i++) {
            view.getColumnModel().getColumn(i).setPreferredWidth((int) columnWidth);
        }
        window.setTitle(table.getName());
        window.setContentPane(new JScrollPane(view));
        window.pack();
        if (toFront) {
            window.setVisible(true);
            window.toFront();
        }
    }

    /** Shows the table again after its column changed, in the window if that is open. */
    public void refresh(DataTable table, String column) throws Exception {
        show(table, 80, false);
    }
}
