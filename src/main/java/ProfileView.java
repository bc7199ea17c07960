import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Lays a transect through the current project's traces: on a map of the traces (the data
 * table's x and y) a line is drawn with the left mouse button; Lay transect creates the
 * transect of that name along it in the project's folder "transects", its points the
 * spacing apart, collects into each point the traces within the radius, and tells the
 * listener.
 */
public class ProfileView extends BoxPanel {

    protected final ChangeNotifier notifier = new ChangeNotifier();
    protected final MapPanel map;
    protected final PickState line = new PickState();
    protected final JTextField nameField = new JTextField("transect", 12);
    protected final JTextField spacingField = new JTextField("50", 6);
    protected final JTextField radiusField = new JTextField("50", 6);
    protected Transect transect;

    public ProfileView(boolean equalScale, ChangeListener2 listener, int border) {
        super(Orientation.Vertical, border, null);
        notifier.addListener(listener);
        map = addItem(new MapPanel(equalScale), 5);
        map.setTool(line);
        try {
            map.getChart().showColumn(AppContext.getInstance().getDataTable(), ColumnNames.X);
            map.getAnalyzer().refresh();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        FormRow form = addForm(0, null, 5);
        form.addRow(0, new JLabel("Name"), nameField);
        form.addRow(1, new JLabel("Spacing"), spacingField);
        form.addRow(2, new JLabel("Radius"), radiusField);
        addButton("Lay transect", e -> lay(), 0);
    }

    public Transect getTransect() {
        return transect;
    }

    public void lay() {
        try {
            String folder = AppContext.getInstance().getLocation() + "transects" + File.separator;
            new File(folder).mkdirs();
            Transect laid = new Transect(folder + CsvParser.sanitize(nameField.getText(), true), line.basic, line.sigma,
                    line.stress, line.init, FieldParser.readDouble(spacingField, 50, 1e-3, 1e9),
                    FieldParser.readDouble(radiusField, 50, 1e-3, 1e9));
            AudioTrackList traces = new AudioTrackList();
            AppContext.getInstance().loadRange(traces, 0, Integer.MAX_VALUE, true);
            laid.fillSamples(traces);
            laid.writeHeader();
            transect = laid;
            notifier.notifyListeners(this, laid);
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }
}
