import javax.swing.JLabel;

/**
 * Selects the records of the processing chain's last output by azimuth and aperture ({@link AngleEditor}), and tells how
 * many; the editor starts at the output's view angles where a step set them ({@link OrientationPanel}).
 */
public class AngleSelectionPanel extends BoxPanel implements ChangeListener2 {

    protected final AngleEditor editor = new AngleEditor();
    protected final JLabel resultLabel = new JLabel(" ");

    public AngleSelectionPanel() {
        super(Orientation.Vertical, 5, null);
        addItem(editor, 5);
        addItem(resultLabel, 0);
        editor.getNotifier().addListener(this);
        AudioTrackList gather = AppContext.getInstance().getChain().getOutput();
        if (gather != null && gather.angles != null) {
            editor.setAzimuth(gather.angles.azimuth);
            editor.setElevation(gather.angles.elevation);
        }
    }

    @Override
    public void call(Object source, Object data) {
        AudioTrackList gather = AppContext.getInstance().getChain().getOutput();
        if (gather != null) {
            editor.applyAngles(gather, false);
            int selected = 0;
            for (int i = 0; i < gather.size(); i++) {
                selected += gather.get(i).selected ? 1 : 0;
            }
            resultLabel.setText(selected + " of " + gather.size() + " records selected");
        }
    }
}
