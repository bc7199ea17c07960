/**
 * The analysis widget: the settings of the analysis step ({@link AnalysisPanel}), which
 * every analysis step of the chain reads from the shared preferences when it runs.
 */
public class AnalysisWidget extends BoxPanel {

    public AnalysisWidget() throws Exception {
        super(Orientation.Vertical, 5, null);
        addItem(new AnalysisPanel().buildPanel(), 0);
    }
}
