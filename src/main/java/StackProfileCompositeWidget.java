import javax.swing.JPanel;

/**
 * The stack profile composite. Its parts are the profile analysis along a transect
 * (LwrsWidget, Transect, HvaComputer), which are not in the build yet; until they are it
 * is an empty panel.
 */
public class StackProfileCompositeWidget extends JPanel {
}
