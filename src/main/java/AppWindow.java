import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * The FWI model window: the current FWI grid on a map, chosen in its {@link DataSourcePanel},
 * with the table overlay chosen in its {@link ColumnPickerPanel} drawn over it.
 */
public class AppWindow extends JPanel implements ChangeListener2 {

    public static boolean SINGLE_VALUE;

    public final DataSourcePanel source;
    public final ColumnPickerPanel overlay = new ColumnPickerPanel();

    public AppWindow() {
        super(new BorderLayout());
        source = new DataSourcePanel(this, false);
        add(source, BorderLayout.CENTER);
        add(overlay, BorderLayout.EAST);
        setPreferredSize(new Dimension(1000, 600));
        overlay.getHandler().addListener(this);
        source.refreshValues();
        source.apply();
    }

    /** Draws the overlay as the column picker now makes it. */
    @Override
    public void call(Object sender, Object data) {
        Chart chart = source.plot.getChart();
        chart.overlays.remove(overlay.result);
        ShapeResult result = overlay.createResult();
        if (result != null) {
            chart.overlays.add(result);
        }
        chart.repaint();
    }
}
