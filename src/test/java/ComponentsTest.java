/*
 * Checks single Swing components of the program on their own, without a project. Each component is
 * built directly, and one listener catches its changes, recording the data sent or, when the data
 * is null, the source. Clicks go through the event thread, except in the file chooser test, which
 * clicks later and answers the modal chooser from the test thread.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ComponentsTest {

    final List<Object> got = new CopyOnWriteArrayList<>();
    /**
     * A copy-on-write list, since notifications arrive on the event thread while the assertions
     * read from the test thread.
     */
    final ChangeListener2 listener = (source, data) -> got.add(data == null ? source : data);

    @Test
    void radioGroupNotifiesTheChoice() throws Exception {
        RadioGroupPanel panel = new RadioGroupPanel(Orientation.Vertical, "", "a", "b", "c");
        panel.getChangeNotifier().addListener(listener);
        Gui.onEdt(() -> Gui.search(panel, JRadioButton.class, b -> b.getText().equals("b")).doClick());
        assertEquals(1, panel.getSelectedIndex());
        // Exactly one notification arrived, with null data, so the panel itself was recorded.
        assertEquals(List.of(panel), got);
    }

    @Test
    void filePanelNotifiesTheChosenPath() throws Exception {
        File file = Files.createTempFile("trace", ".sgy").toFile();
        FilePanel panel = new FilePanel(false, 10, "", listener);
        JButton open = Gui.search(panel, JButton.class, b -> true);
        // Clicked later, since the chooser it opens is modal and would block an invokeAndWait.
        SwingUtilities.invokeLater(open::doClick);
        Gui.choose(file);
        // The sleep gives the chooser's approval time to reach the panel; the empty event-thread
        // call then waits for the events already queued.
        Thread.sleep(300);
        Gui.onEdt(() -> { });
        assertEquals(List.of(file.getAbsolutePath()), got);
        assertEquals(file.getAbsolutePath(), panel.getContent());
    }

    @Test
    void validatedFieldMarksMissingPaths() throws Exception {
        File file = Files.createTempFile("trace", ".sgy").toFile();
        ValidatedTextField field = new ValidatedTextField(null, new FormRow(3, null), 0, "", listener);
        field.textField.setText(file.getPath() + ".missing");
        // A path with a suffix that does not exist turns the field pink; setting an existing path
        // turns it back to white.
        assertEquals(new Color(255, 200, 200), field.textField.getBackground());
        field.textField.setText(file.getPath());
        assertEquals(Color.white, field.textField.getBackground());
        // The last entry recorded is the field itself, the source of the notification.
        assertSame(field, got.get(got.size() - 1));
    }

    @Test
    void tabCloseButtonRemovesItsTab() throws Exception {
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("one", new JLabel());
        tabs.addTab("two", new JLabel());
        TabHeaderPanel header = new TabHeaderPanel(tabs);
        // Only the second tab gets the header, and its label reads that tab's title.
        tabs.setTabComponentAt(1, header);
        assertEquals("two", Gui.search(header, JLabel.class, l -> true).getText());
        Gui.onEdt(() -> Gui.search(header, TabCloseButton.class, b -> true).doClick());
        assertEquals(1, tabs.getTabCount());
        assertEquals("one", tabs.getTitleAt(0));
    }

    @Test
    void exceptionTableShowsTheStackTrace() {
        Exception e = new IllegalStateException();
        ExceptionTableModel model = new ExceptionTableModel(e);
        StackTraceElement top = e.getStackTrace()[0];
        assertEquals(e.getStackTrace().length, model.getRowCount());
        assertEquals(4, model.getColumnCount());
        assertEquals(top.getClassName(), model.getValueAt(0, 0));
        assertEquals(top.getFileName(), model.getValueAt(0, 1));
        assertEquals(Integer.toString(top.getLineNumber()), model.getValueAt(0, 2));
        assertEquals(top.getMethodName(), model.getValueAt(0, 3));
        // A row far past the end of the stack trace still yields a value, not null.
        assertNotEquals(null, model.getValueAt(99999, 0));
    }
}
