/*
 * Keeps file paths in a list model shown in a scrolling list, with buttons that add files through
 * a chooser and remove the selected entries. Each change made through the buttons, and setItems
 * when asked, fires the notifier with this panel as source and no data, so listeners re-read
 * getItems.
 */
import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A list of file paths that the user adds to and removes from; changes are announced. */
public class ItemList extends JPanel {

    protected final DefaultListModel<String> model = new DefaultListModel<String>();
    protected final JList<String> list = new JList<String>(model);
    protected final ChangeNotifier notifier = new ChangeNotifier();

    public ItemList(String title) {
        super(new BorderLayout());
        if (title != null && !title.isEmpty()) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
        JButton add = new JButton("Add files...");
        JButton remove = new JButton("Remove");
        add.addActionListener(e -> addFiles());
        // Removes each selected path by value, and notifies listeners even when nothing was
        // selected.
        remove.addActionListener(e -> {
            for (String item : list.getSelectedValuesList()) {
                model.removeElement(item);
            }
            notifier.notifyListeners(this, null);
        });
        JPanel buttons = new JPanel();
        buttons.add(add);
        buttons.add(remove);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    protected void addFiles() {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // New paths are appended to a copy of the current ones without any duplicate check. The
        // whole list is then replaced and announced at once.
        ArrayList<String> items = getItems();
        for (File file : chooser.getSelectedFiles()) {
            items.add(file.getAbsolutePath());
        }
        setItems(items, true);
    }

    /**
     * Returns a new list, so changing it does not change the panel.
     */
    public ArrayList<String> getItems() {
        return new ArrayList<String>(Collections.list(model.elements()));
    }

    /**
     * Replaces the whole contents. Passing false loads the paths without notifying listeners.
     */
    public void setItems(ArrayList<String> items, boolean notify) {
        model.clear();
        for (String item : items) {
            model.addElement(item);
        }
        if (notify) {
            notifier.notifyListeners(this, null);
        }
    }

    public ChangeNotifier getNotifier() {
        return notifier;
    }
}
