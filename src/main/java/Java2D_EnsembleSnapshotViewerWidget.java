/**
 * The ensemble snapshot viewer: the copy of the processing chain's last output gather
 * (kept for the views), drawn as wiggle traces, with a scroll bar through its records.
 */
public class Java2D_EnsembleSnapshotViewerWidget extends ScrollBarPanel {

    public Java2D_EnsembleSnapshotViewerWidget() {
        super(AppContext.getInstance().getChain());
        model.call(this, null);
    }
}
