import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

/** The FWI model window: the current FWI grid on a map, chosen in its {@link DataSourcePanel}. */
public class AppWindow extends JPanel {

    public static boolean SINGLE_VALUE;

    public final DataSourcePanel source;

    public AppWindow() {
        super(new BorderLayout());
        source = new DataSourcePanel(this, false);
        add(source, BorderLayout.CENTER);
        setPreferredSize(new Dimension(800, 600));
        source.refreshValues();
        source.apply();
    }
}
