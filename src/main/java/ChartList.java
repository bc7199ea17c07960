import java.util.ArrayList;

/** Another name of {@link ProfilePanel}: its profiles are the features, its charts the panels. */
public class ChartList extends ProfilePanel {

    public final ArrayList<ProfileSeries> features = series;
    public final ArrayList<MapPanel> charts = panels;

    public ChartList(int max) {
        super(max);
    }

    public void setChartCount(int count) {
        setProfileCount(count);
    }

    public void setNormalized(boolean normalized) {
        setOptionEnabled(normalized);
    }
}
