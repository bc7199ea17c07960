import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

/**
 * Up to a greatest count of profiles compared, each profile's curve on a chart of its own,
 * the first count of them shown. Normalized (as at first), each curve is divided by its
 * greatest magnitude, so that the profiles compare in shape.
 */
public class ProfilePanel extends BoxPanel {

    public static final Color[] COLORS = { Color.RED, Color.BLUE, new Color(0, 150, 0), Color.MAGENTA };

    public final ArrayList<ProfileSeries> series = new ArrayList<ProfileSeries>();
    public final ArrayList<MapPanel> panels = new ArrayList<MapPanel>();

    public ProfilePanel(int max) {
        super(Orientation.Vertical, 5, null);
        for (int i = 0; i < max; i++) {
            ProfileSeries profile = new ProfileSeries(COLORS[i % COLORS.length]);
            MapPanel chart = new MapPanel(false);
            chart.getView().addSeries(profile.curve, 0);
            chart.getView().getLayers().add(LayerKind.Basemap);
            chart.setPreferredSize(new Dimension(400, 150));
            series.add(profile);
            panels.add(addItem(chart, 5));
        }
    }

    public void setProfileCount(int count) {
        for (int i = 0; i < panels.size(); i++) {
            panels.get(i).setVisible(i < count);
        }
        revalidate();
    }

    public void setOptionEnabled(boolean normalized) {
        for (int i = 0; i < series.size(); i++) {
            series.get(i).setNormalized(normalized);
            panels.get(i).getView().refresh();
        }
    }
}
