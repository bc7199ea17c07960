import java.io.File;

import javax.swing.JFileChooser;

/** The program's file choosers: each returns the chosen path, or null when cancelled. */
public class FileDialogs {

    public static String promptForFile(String title) {
        JFileChooser chooser = new JFileChooser();
        if (title != null && !title.isEmpty()) {
            chooser.setDialogTitle(title);
        }
        return open(chooser);
    }

    public static String openFile() {
        return open(new JFileChooser());
    }

    public static String openFileIn(String folder) {
        return open(new JFileChooser(folder == null || folder.isEmpty() ? null : new File(folder)));
    }

    public static String chooseFile() {
        return openFile();
    }

    public static String chooseFileFrom(String folder) {
        return openFileIn(folder);
    }

    protected static File lastDirectory;

    /** Starts the chooser in the folder the last one ended in. */
    public static void applyLastDirectory(JFileChooser chooser) {
        if (lastDirectory != null) {
            chooser.setCurrentDirectory(lastDirectory);
        }
    }

    public static void storeLastDirectory(JFileChooser chooser) {
        lastDirectory = chooser.getCurrentDirectory();
    }

    protected static String open(JFileChooser chooser) {
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile().getAbsolutePath();
    }

    public static String chooseOpenFile() {
        return openFile();
    }

    /** The file to write, chosen in a save dialog with the title. */
    public static String chooseSaveFile(String title) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile().getAbsolutePath();
    }

    /** A folder, chosen in a dialog with the title; its path ends with a separator. */
    public static String choosePath(String title) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        String path = open(chooser);
        return path == null ? null : path + File.separator;
    }
}
