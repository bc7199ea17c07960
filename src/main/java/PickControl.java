import javax.swing.JPanel;

/** The pick control of the profile analysis: the first commit calls no member of it, so it is an empty panel. */
public class PickControl extends JPanel {
}
