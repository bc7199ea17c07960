/*
 * Paints a label and then draws over it the text of the JTable cell under the label's own corner.
 */
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** A cell renderer that draws the value of the table cell it is painted in. */
public class BaseCellRenderer extends JLabel {

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // When the label is not inside a table, only the label's own painting is done.
        JTable table = (JTable) SwingUtilities.getAncestorOfClass(JTable.class, this);
        if (table == null) {
            return;
        }
        // Point (1, 1) of the label, turned into table coordinates, picks out the cell being
        // painted.
        Point at = SwingUtilities.convertPoint(this, 1, 1, table);
        int row = table.rowAtPoint(at);
        int column = table.columnAtPoint(at);
        if (row >= 0 && column >= 0) {
            g.setColor(getForeground());
            // The baseline at the font ascent puts the top of the text at y = 0.
            g.drawString(String.valueOf(table.getValueAt(row, column)), 2, g.getFontMetrics().getAscent());
        }
    }
}
