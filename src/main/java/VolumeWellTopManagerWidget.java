import javax.swing.JPanel;

/** The well top manager: no part of the program keeps wells or their tops, so it is an empty panel. */
public class VolumeWellTopManagerWidget extends JPanel {
}
