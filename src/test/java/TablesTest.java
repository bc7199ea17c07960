/*
 * Drives the project's table tools through the running program and checks what they show and what
 * they store. Each test first builds a fresh work directory holding project "alpha" with the
 * tables sources, receivers and data, then opens it. The tests act on the open frame or on the
 * project from AppContext, and read saved tables straight from the folder to see what a tool
 * wrote.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs on a project's tables, each run on a project opened from the program's start. */
class TablesTest {

    /**
     * These are set anew before each test; folder is where tests save extra tables and load stored
     * ones from.
     */
    File work;
    File folder;
    ProjectFrame frame;

    @BeforeEach
    void setUp() throws Exception {
        // Besides making the directory, this points the seismic.workdir system property at it
        // before the project is opened.
        work = TestData.workDir();
        folder = TestData.project(work, "alpha");
        frame = Gui.openProject(work, "alpha");
    }

    @AfterEach
    void tearDown() throws Exception {
        Gui.closeAll();
    }

    @Test
    void showDataTableDrawsItsCells() throws Exception {
        Gui.tool(frame, "Show data table");
        JTable table = Gui.find(JTable.class, t -> t.isShowing(), 10000);
        // Column 4 of data is offset, and row 5 is s=1, r=0, so its offset is 100*(0-1) = -100.0.
        assertEquals("offset", table.getColumnName(4));
        assertEquals("-100.0", table.getValueAt(5, 4));
        BufferedImage image = new BufferedImage(table.getWidth(), table.getHeight(), BufferedImage.TYPE_INT_RGB);
        Gui.onEdt(() -> table.paint(image.getGraphics()));
        java.awt.Rectangle cell = table.getCellRect(5, 4, false);
        // Counts the cell's pixels whose low (blue) byte is below 100; more than five means the
        // cell's text was actually painted.
        int dark = 0;
        for (int x = cell.x; x < cell.x + cell.width; x++) {
            for (int y = cell.y; y < cell.y + cell.height; y++) {
                dark += (image.getRGB(x, y) & 0xff) < 100 ? 1 : 0;
            }
        }
        assertTrue(dark > 5);
    }

    @Test
    void binsGroupTheTracesByOffsetAndStepThroughThem() throws Exception {
        Gui.tool(frame, "Bins");
        ProgressListPanel panel = Gui.find(ProgressListPanel.class, p -> p.isShowing(), 10000);
        Gui.onEdt(() -> {
            panel.widthField.setText("100");
            panel.runButton.doClick();
        });
        JTable bins = panel.table.getTable();
        // The five counts fit bins of absolute offset 100*|r-s|: 0 holds 3 traces, 100 holds 5,
        // 200 holds 4, 300 holds 2 and 400 holds 1.
        assertEquals(5, bins.getRowCount());
        assertEquals(3, bins.getValueAt(0, 3));
        assertEquals(5, bins.getValueAt(1, 3));
        assertEquals(1, bins.getValueAt(4, 3));
        assertEquals(3, panel.getDetail().getRowCount());
        // nextButton steps the detail to the second bin, whose traces all lie at absolute offset
        // 100.
        Gui.onEdt(() -> panel.nextButton.doClick());
        assertEquals(5, panel.getDetail().getRowCount());
        int offset = panel.getDetail().getSchema().getColumnIndex("data", "offset");
        assertEquals(100, Math.abs(panel.getDetail().getRecord(4).getValues().getDouble(offset)), 1e-9);
    }

    @Test
    void fillColumnFromPositionGridWritesThePointAtEachTracesPlace() throws Exception {
        DataTableImpl cells = TestData.table("cells", "x", ColumnType.Double, "y", ColumnType.Double, "z", ColumnType.Double,
                "t", ColumnType.Double, "value", ColumnType.Float);
        // The point sits at x 100, z 2, t 0.5, which data row 2 (s=0, r=2) matches; rows 6 and 10
        // also have x 100 but z 1 and 0, so their amp (column 7) stays 0.
        TestData.row(cells, 100.0, 0.0, 2.0, 0.5, 7.5f);
        cells.save(folder.getPath() + File.separator);
        // invokeLater returns at once, so the test thread can fill and confirm the modal dialog
        // that the click opens.
        javax.swing.SwingUtilities.invokeLater(() -> Gui.toolItem(frame, "Fill column from position grid").doClick());
        JTextField column = Gui.find(JTextField.class, f -> f.isShowing()
                && javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JOptionPane.class, f) != null, 10000);
        Gui.onEdt(() -> column.setText("amp"));
        Gui.click("OK");
        Gui.find(JTable.class, t -> t.isShowing(), 10000);
        DataTableImpl stored = DataTableImpl.load(folder.getPath() + File.separator, "data");
        assertEquals(7.5f, stored.getFloat(2, 7));
        assertEquals(0f, stored.getFloat(6, 7));
        assertEquals(0f, stored.getFloat(10, 7));
    }

    @Test
    void tableFileKeepsNamesTypesAndEmptyCells() throws Exception {
        DataTableImpl table = TestData.table("t", "name", ColumnType.Text, "n", ColumnType.Int, "v", ColumnType.Float);
        TestData.row(table, "a b", 3, 1.5f);
        TestData.row(table, "", 4, 2f);
        // Row 1 now has both an empty text cell and an empty float cell, and both must survive the
        // save and load.
        table.setText(1, 2, "");
        table.save(folder.getPath() + File.separator);
        DataTableImpl read = DataTableImpl.load(folder.getPath() + File.separator, "t");
        assertEquals(table.getColumnNames(), read.getColumnNames());
        assertEquals(ColumnType.Float, read.getColumnType(2));
        assertEquals(2, read.getRowCount());
        assertEquals("a b", read.getText(0, 0));
        assertEquals(4, read.getInt(1, 1));
        assertEquals("", read.getText(1, 2));
        // A table with no file loads as null.
        assertEquals(null, DataTableImpl.load(folder.getPath() + File.separator, "none"));
    }

    @Test
    void queryRunsOnTheProjectTablesAndTheColumnGoesBackToTheFile() throws Exception {
        Project project = AppContext.getInstance().getProject();
        // Ids 12 to 14 pass the filter, with 14 first; its x of 400 doubles to 800.
        DataTable result = project.query("receivers", "SELECT id, x * 2 AS x, _row FROM receivers WHERE id > 11 ORDER BY id DESC",
                ColumnNames.ALL);
        assertEquals(3, result.getRowCount());
        assertEquals(800.0, result.getDouble(0, 1));
        // Only rows 2 to 4 (receivers 12 to 14) get their doubled x written back, and rows 0 and 1
        // keep 0 and 100.
        project.storeColumn(result, "x");
        DataTableImpl stored = DataTableImpl.load(folder.getPath() + File.separator, "receivers");
        assertEquals("[0.0, 100.0, 400.0, 600.0, 800.0]", java.util.stream.IntStream.range(0, 5)
                .mapToObj(row -> stored.getDouble(row, stored.getColumnIndex("x"))).toList().toString());
        // The source at x 200 is id 3 (s=2), and with receiver 10 (r=0) its offset is 100*(0-2) =
        // -200.
        DataTable joined = project.loadTable("j", "SELECT d.offset FROM data d JOIN sources p ON d.source = p.id"
                + " WHERE p.x = 200 AND d.receiver = 10", ColumnNames.DEFAULT);
        assertEquals(-200.0, joined.getDouble(0, 0));
    }
}
