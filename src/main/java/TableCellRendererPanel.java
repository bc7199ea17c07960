/*
 * Opaque table cell renderer that paints with either the table's selection colours or its plain
 * foreground and a look-and-feel background, depending on selection and RenderFlags.enabled.
 */
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class TableCellRendererPanel extends BaseCellRenderer implements TableCellRenderer {

	public TableCellRendererPanel() {
		super();
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
			// with the flag set, selected cells fall through to the plain colours
			if (!RenderFlags.enabled)
				return this;
		}

		setForeground(table.getForeground());
		// The background comes from UIManager under backgroundKey rather than from the table, so
		// it follows the current look and feel.
		setBackground(UIManager.getColor(backgroundKey));

		return this;
	}

	private static final String backgroundKey = "".intern();
}
