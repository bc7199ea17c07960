/*
 * Shows one option dialog with a button for each LaunchAction, OpenProject preselected, and keeps
 * the button pressed in action.
 */
import javax.swing.JOptionPane;

/** Asks the user, at the start, which {@link LaunchAction} to take. */
public class LaunchArgs {

    public static boolean flowFlag;

    public LaunchAction action = LaunchAction.Cancel;

    public LaunchArgs(String title, int mode) {
        LaunchAction[] choices = LaunchAction.values();
        int choice = JOptionPane.showOptionDialog(null, "Choose what to do:", title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, choices, LaunchAction.OpenProject);
        // Closing the dialog without choosing returns -1, so action keeps Cancel.
        if (choice >= 0) {
            action = choices[choice];
        }
    }
}
