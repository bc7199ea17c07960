/*
 * Builds a modal project chooser whose constructor returns only after the dialog is closed, so
 * callers read confirmed and restoreSession right after constructing it. The list shows the sorted
 * subdirectory names of the work directory. Open runs accept, which records the choice in the
 * context's properties. Cancel only disposes the dialog and leaves confirmed false.
 */
import java.awt.BorderLayout;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the projects found under the work directory; the one chosen is put into the
 * context's properties under "project". The user may instead restore the last session.
 */
public class StartupDialog extends JDialog {

    public boolean confirmed;
    public boolean restoreSession;

    protected JList<String> projects;
    protected JCheckBox restoreBox = new JCheckBox("Restore the last session");

    public StartupDialog(boolean restore) {
        setTitle("Open a project");
        setModal(true);
        // File.list returns null when the work directory is missing or unreadable, so the next
        // line swaps in an empty array; names starting with a dot and plain files are left out.
        String[] names = new File(AppContext.getWorkDir()).list(
                (dir, name) -> !name.startsWith(".") && new File(dir, name).isDirectory());
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        projects = new JList<String>(names);
        projects.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        restoreBox.setSelected(restore);
        JButton open = new JButton("Open");
        JButton cancel = new JButton("Cancel");
        open.addActionListener(e -> accept());
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(restoreBox);
        buttons.add(open);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(new JScrollPane(projects), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setSize(420, 360);
        setLocationRelativeTo(null);
        // Because the dialog is modal, this call blocks until accept or Cancel disposes it.
        setVisible(true);
    }

    protected void accept() {
        restoreSession = restoreBox.isSelected();
        // If nothing is selected and restore is unticked, Open leaves the dialog open; with
        // restore ticked it closes even without a project.
        if (!restoreSession && projects.getSelectedValue() == null) {
            return;
        }
        if (projects.getSelectedValue() != null) {
            AppContext.getInstance().properties.put("project", projects.getSelectedValue());
        }
        confirmed = true;
        dispose();
    }
}
