/** Another name of {@link ChartPanel}. */
public class DetailPanel extends ChartPanel {

    public DetailPanel(Settings settings, String caption, DataSource2 chain) {
        super(settings, caption, chain);
    }
}
