import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** A page (row) for each point of a transect: its number, place, the traces it took and its picks. */
public class SummaryPanel extends JScrollPane {

    protected final DefaultTableModel model = new DefaultTableModel(new Object[] { "Point", "x", "y", "Traces", "Picks" }, 0);
    protected final JTable table = new JTable(model);

    public SummaryPanel(Transect transect) {
        setViewportView(table);
        setTransect(transect);
    }

    public void setTransect(Transect transect) {
        model.setRowCount(0);
        for (int i = 0; transect != null && i < transect.getPointCount(); i++) {
            CurvePoint picks = transect.getCurves().getPoint(i);
            model.addRow(new Object[] { i, transect.getX(i), transect.getY(i), transect.getPoint(i).recordCount,
                    picks == null ? 0 : picks.getSampleCount() });
        }
    }

    /** Shows the point's page. */
    public void selectPage(int point) {
        table.setRowSelectionInterval(point, point);
        table.scrollRectToVisible(table.getCellRect(point, 0, true));
    }
}
