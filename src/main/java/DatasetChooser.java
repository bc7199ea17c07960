import java.util.ArrayList;

import javax.swing.JOptionPane;

/** Asks which dataset to open: one of the projects in the work directory. */
public class DatasetChooser {

    protected String fileName;

    public void showDialog() {
        ArrayList<String> names = DebugFlags.getRecentFiles();
        fileName = (String) JOptionPane.showInputDialog(AppContext.getInstance().getFrame(), "Dataset", "Open dataset",
                JOptionPane.PLAIN_MESSAGE, null, names.toArray(), names.isEmpty() ? null : names.get(0));
    }

    public boolean isAccepted() {
        return fileName != null;
    }

    public String getFileName() {
        return fileName;
    }
}
