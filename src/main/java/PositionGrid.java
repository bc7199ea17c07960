import javax.swing.JOptionPane;

/**
 * The position grid that CellBinding reads, built from the project's table "cells": a row per
 * point with x, y, z, t and a value. A point's place is rounded to whole numbers; (x, y) picks
 * its cell of the grid, (z, t) its entry in the cell.
 */
public class PositionGrid {

    public static final String TABLE = "cells";
    public static final String VALUE = "value";

    /**
     * Asks for a column of the data table and writes into it the value of the point at each
     * trace's place (a trace without one keeps its value); the table is written and shown.
     */
    public static void fill(ProjectFrame frame) throws Exception {
        String column = JOptionPane.showInputDialog(frame, "Column of the data table to fill");
        if (column == null) {
            return;
        }
        PlacementSettings settings = new PlacementSettings();
        settings.enabled = true;
        settings.scope = TABLE;
        new PlacementValidator(settings);
        DataTable cells = AppContext.getInstance().getProject().getTable(TABLE);
        KeyIndex<IntPairTable> grid = new KeyIndex<IntPairTable>();
        for (int row = 0; row < cells.getRowCount(); row++) {
            int[] keys = new int[4];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = (int) (0.5 + cells.getDouble(row, cells.getColumnIndex(ColumnNames.get(i))));
            }
            if (!grid.contains(keys[0], keys[1])) {
                IntPairTable pairs = new IntPairTable(1, 1);
                pairs.capacity = cells.getRowCount();
                pairs.allocate();
                grid.put(pairs, keys[0], keys[1]);
            }
            grid.get(keys[0], keys[1]).add(keys[2], keys[3], (float) cells.getDouble(row, cells.getColumnIndex(VALUE)));
        }
        DataTable2 data = AppContext.getInstance().getDataTable();
        new CellBinding(null, 1.0, data, grid, column).iterate(data.getDataSet(), null);
        data.flush();
        frame.showTable("Data table", data);
    }
}
