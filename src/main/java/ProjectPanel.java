import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Shows an import's document (a {@link Parameters}): its files above, its rows in a table edited through the controller. */
public class ProjectPanel extends JPanel {

    protected final Parameters document;
    protected final Controller controller;
    protected final DefaultListModel<String> files = new DefaultListModel<String>();
    protected final JTable table;

    public ProjectPanel(Parameters document, Controller controller) {
        super(new BorderLayout());
        this.document = document;
        this.controller = controller;
        table = new JTable(controller);
        add(new JScrollPane(new JList<String>(files)), BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        reload();
    }

    /** Shows the document's files and rows as they now are. */
    public void reload() {
        files.clear();
        document.files.forEach(files::addElement);
        controller.setDocument(document);
    }

    /** A cell being edited keeps its value. */
    public void commitEdits() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    /** Lets the document go. */
    public void release() {
        controller.setDocument(null);
    }
}
