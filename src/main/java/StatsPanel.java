/*
 * Builds a table with one row for each non-text column of the named table, scanning every row once
 * per column for its count, minimum, maximum and mean. Any exception while reading is logged, and
 * the pane is then left without a view.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** For each number column of one table of a project: its count, minimum, maximum and mean. */
public class StatsPanel extends JScrollPane {

    public StatsPanel(Project project, String name, Cache mode) {
        try {
            DataTable table = project.getTable(name);
            DefaultTableModel stats = new DefaultTableModel(new Object[] { "Column", "Count", "Minimum", "Maximum", "Mean" }, 0);
            for (int col = 0; col < table.getColumnCount(); col++) {
                if (table.getColumnType(col) == ColumnType.Text) {
                    continue;
                }
                double min = Double.MAX_VALUE;
                double max = -Double.MAX_VALUE;
                double sum = 0;
                int count = table.getRowCount();
                for (int row = 0; row < count; row++) {
                    double value = table.getDouble(row, col);
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                    sum += value;
                }
                // With no rows the starting extremes would show as plus or minus Double.MAX_VALUE,
                // so zeros are shown instead; for values 2, 4 and 9 the row reads 3, 2, 9, 5.
                stats.addRow(new Object[] { table.getColumnName(col), count, count > 0 ? min : 0, count > 0 ? max : 0,
                        count > 0 ? sum / count : 0 });
            }
            setViewportView(new JTable(stats));
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
