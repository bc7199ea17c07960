import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The traces of the current project as one gather, and the panels that group them: by
 * shot, receiver or bins ({@link Ticker}) of the type chosen in {@link ModePanel}, by the
 * values of columns ({@link ModePanel2}), and the export of an image per shot ({@link ExportPanel}).
 */
public class GroupsPanel extends BoxPanel implements ChangeListener2, ActionListener {

    protected final AudioTrackList gather = new AudioTrackList();
    protected final Ticker ticker = new Ticker();
    protected final ModePanel2 modes = new ModePanel2();
    protected final ModePanel mode = new ModePanel();
    protected final JButton applyButton = new JButton("Select traces");
    protected final JLabel resultLabel = new JLabel(" ");

    public GroupsPanel() throws Exception {
        super(Orientation.Vertical, 5, null);
        AppContext context = AppContext.getInstance();
        context.loadRange(gather, 0, context.getDataTable().getRowCount(), true);
        ticker.setTarget(gather);
        ticker.getChangeNotifier().addListener(this);
        mode.selector.getChangeNotifier().addListener(this);
        applyButton.addActionListener(this);
        ExportPanel export = new ExportPanel();
        export.firstSource = new PaletteSource(0, gather.size());
        export.secondSource = new PaletteSource(0, context.getDataTable().getRowCount());
        export.pipeline = context.getChain();
        export.exporter = new Exporter();
        export.exporter.label = context.getDataFolder() + "shots.sgy";
        export.tracer = new Tracer();
        export.settings = new Settings2();
        export.tracker = new Tracker();
        export.sampler = ticker;
        export.recorder = modes;
        export.ticker = ticker;
        export.register();
        export.updateStatus();
        BoxPanel panels = addBox(Orientation.Horizontal, 0, null, 5);
        panels.addItem(ticker, 5);
        panels.addItem(modes, 5);
        panels.addItem(mode, 5);
        panels.addItem(export, 0);
        addItem(applyButton, 5);
        addItem(resultLabel, 0);
    }

    /** Sets the type of grouping chosen in {@link ModePanel} (shot, receiver, bin); shows how many groups the grouping makes. */
    @Override
    public void call(Object source, Object data) {
        if (source == mode.selector) {
            Config3 type = mode.isFirstSelected() ? Config3.Receiver : mode.isSecondSelected() ? Config3.Bin : Config3.Shot;
            ticker.setShotType(type);
            modes.setType(type);
        }
        ticker.updateShotOptions();
        resultLabel.setText(ticker.getShotOptions().groups.size() + " groups");
    }

    /** Selects the traces that hold the values chosen. */
    @Override
    public void actionPerformed(ActionEvent e) {
        modes.applyTo(gather);
        int selected = 0;
        for (int i = 0; i < gather.size(); i++) {
            selected += gather.get(i).selected ? 1 : 0;
        }
        resultLabel.setText(selected + " traces selected");
    }
}
