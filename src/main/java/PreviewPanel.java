/** Another name of {@link ScrollModel}: the preview of a chain's output. */
public class PreviewPanel extends ScrollModel {

    public PreviewPanel(DataSource2 source) {
        super(source);
    }
}
