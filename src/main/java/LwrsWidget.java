/*
 * A vertical Swing split pane that lets the user inspect a profile transect and submit it for
 * processing. The left side is a dock holding the profile view, a toolbar with a parameter form
 * and submit button, a sequence view and a pick control. The right side is a tab set of summary,
 * output map, detail and three chart panels. Refreshing or selecting the output tab redraws the
 * current transect and attaches a lazily created marker whose callback jumps the summary tab to
 * the nearest curve point. Submitting copies the form values into a new HvaComputer and hands it
 * to AppContext2, while profile or bus events push the current transect into every panel.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LwrsWidget extends JSplitPane
  implements ItemListener, ChangeListener2, Refreshable,
             ActionListener, ChangeListener, ActionHandler
{
    @Override
    public String getTitle()
    {
        // Titles and labels throughout come from the decoded string table at the end of the class,
        // which the static initializer fills before any instance exists.
        return strings[14];
    }

    @Override
    public String getCategory()
    {
        // Category and description both return entry 3, the same entry used as the sequence view's
        // title.
        return strings[3];
    }

    @Override
    public String getDescription()
    {
        return strings[3];
    }

    @Override
    public boolean isAvailable()
    {
        // Unconditionally reports availability; no state is checked.
        return (true);
    }

    /**
     * Shared settings object, handed to the detail panel and to each chart panel so they all work
     * from one store.
     */
    protected SettingsStore store;

    protected ProfileView profileView;

    /**
     * Every caller goes through this method, so a failure inside the profile view is printed and
     * becomes null; callers must treat null as "no transect".
     */
    public Transect currentResult()
    {
        try
        {
            return profileView.getTransect();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    protected DockPanel dockPanel;

    protected SequenceView sequenceView;

    protected DataSource2 sequenceController;

    protected JTabbedPane tabs;
    protected PickControl pickControl;

    protected FormRow layout;
    protected JTextField minimumField,
            maximumField, countField, offsetField, limitField, scaleField,
            startField, endField, stepField;
    protected JButton submitButton;
    protected SummaryPanel summaryPanel;
    protected DetailPanel detailPanel;
    protected ArrayList<ChartPanel> chartPanels;
    protected JButton refreshButton;

    protected MapPanel outputPanel;
    protected JLabel statusLabel;

    /**
     * Stays null until the first computeProfile run creates it; selectNearestPage reads it and is
     * reached only when the marker itself is the callback source.
     */
    protected EventTrigger marker;

    /**
     * Fields used by the builders (tabs, dock, text fields, status label) are created before the
     * two components are built, since the builders add them directly.
     */
    public LwrsWidget()
    {
        super(SwingConstants.VERTICAL);
        this.store = new SettingsStore();
        this.dockPanel = new DockPanel();
        this.tabs = new JTabbedPane();

        this.minimumField = new JTextField(strings[7]);
        this.maximumField = new JTextField(strings[11]);
        this.countField = new JTextField(strings[9]);
        this.offsetField = new JTextField("");
        this.limitField = new JTextField(strings[12]);
        this.scaleField = new JTextField("");
        this.startField = new JTextField(strings[8]);
        this.endField = new JTextField(strings[7]);
        this.stepField = new JTextField(strings[10]);
        this.chartPanels = new ArrayList<ChartPanel>();
        this.statusLabel = new JLabel("", SwingConstants.LEFT);
        // Registration happens before the panels exist, so an event arriving this early hits null
        // panels; the handlers catch and report the resulting exception.
        EventBus.getInstance().register(this);

        try
        {
            // Left must be built before right: createLeftComponent sets sequenceController, which
            // the detail and chart panels receive when the right side is built.
            setLeftComponent(createLeftComponent());
            setRightComponent(createRightComponent());
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
        }
    }

    protected JComponent createLeftComponent()
    {
        try
        {
            // The view gets this widget as a constructor argument, which lets it call back into
            // call() with itself as the source.
            profileView = new ProfileView(false, this, 0);
            dockPanel.addPanel(ButtonKind.Profile, profileView,
                    strings[5]);

            sequenceView = new SequenceView(strings[3],
                    Mode.Interactive);
            sequenceController = sequenceView.getController();
            sequenceController.addListener(this);

            dockPanel.addPanel(
                    ButtonKind.Diagram,
                    createToolbar(),
                    strings[6]);

            dockPanel.addPanel(ButtonKind.Sequence, sequenceView,
                    strings[2]);

            pickControl = new PickControl();
            dockPanel.addPanel(ButtonKind.PickControl, pickControl,
                    strings[4]);

            return dockPanel;
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
            return null;
        }
    }

    protected JComponent createRightComponent()
    {
        try
        {
            // Tab positions matter elsewhere: index 0 is the summary, 1 the output map, 2 the
            // detail panel and 3 to 5 the charts. stateChanged and selectNearestPage rely on these
            // numbers.
            tabs.addChangeListener(this);

            summaryPanel = new SummaryPanel(null);
            tabs.addTab(strings[25],
                    summaryPanel);

            BoxPanel outputBox = BoxPanel.create(3, null);
            BoxPanel statusRow = outputBox.addBox(3,
                    null, 0);
            refreshButton = statusRow.addButton(
                    strings[29], this, 0);
            statusRow.addComponent(statusLabel, 10);

            outputPanel = new MapPanel(false);
            outputBox.addComponent(outputPanel, 10);

            tabs.addTab(strings[27], outputBox);

            detailPanel = new DetailPanel(store,
                    null, sequenceController);
            tabs.addTab(strings[28],
                    detailPanel);

            // Replaces the list made in the constructor; the loop then fills it with exactly three
            // panels.
            chartPanels = new ArrayList<ChartPanel>();
            for (int layer = 1;layer <= 3;layer++)
            {
                ChartPanel child = new ChartPanel(store,
                        null, sequenceController);
                chartPanels.add(child);
                // Each chart tab title is the shared prefix with the layer number appended, for
                // example the prefix followed by "2" for the second panel.
                tabs.addTab(strings[26]
                        + Integer.toString(layer), child);
            }

            return tabs;
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
            return null;
        }
    }

    protected JComponent createToolbar()
    {
        try
        {
            BoxPanel panel = BoxPanel.create(4,
                    null);
            panel.addComponent(createInputForm(), 0);
            JLabel label = new JLabel(strings[1]);
            label.setBorder(BorderFactory.createRaisedBevelBorder());
            label.setBackground(Color.yellow);
            panel.addComponent(label, 0);
            // Returned by addButton and kept so actionPerformed can tell this button's clicks
            // apart from the refresh button's by identity.
            submitButton = panel.addButton(
                    strings[0], this, 0);
            panel.addSpacing(10);
            return panel;
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
            return null;
        }
    }

    protected JComponent createInputForm()
    {
        int index;

        try
        {
            FormRow form = new FormRow(
                    0, strings[21]);

            // The counter gives consecutive row positions 0 to 8; the start and end fields are
            // placed after the step field, not in field-declaration order.
            index = 0;
            form.addRow(index++,
                    new JLabel(
                            strings[15]),
                    minimumField);
            form.addRow(index++,
                    new JLabel(
                            strings[19]),
                    maximumField);
            form.addRow(index++,
                    new JLabel(
                            strings[24]), countField);
            form.addRow(index++,
                    new JLabel(
                            strings[16]),
                    offsetField);
            form.addRow(index++,
                    new JLabel(
                            strings[18]),
                    limitField);
            form.addRow(index++,
                    new JLabel(
                            strings[17]),
                    scaleField);
            form.addRow(index++,
                    new JLabel(
                            strings[23]),
                    stepField);
            form.addRow(index++,
                    new JLabel(
                            strings[20]),
                    startField);
            form.addRow(index++,
                    new JLabel(
                            strings[22]),
                    endField);

            return form;
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
            return null;
        }
    }

    /**
     * Writes the form values into the given parameter object. Flags it as not using defaults
     * first, so if a later read throws, the object is left partly updated and still flagged.
     */
    protected void applyParameters(AnalysisParams ps)
    {
        double valueFirst, valueLast;

        try
        {
            ps.useDefaults = false;

            valueFirst = FieldParser.readDouble(startField,
                    0.0, 0.0, 25000.0);
            // The third argument depends on the value just read, e.g. a start of 500.0 yields
            // 600.0 here. Each pair must therefore be read first-then-second, and the same pattern
            // repeats for min/max and offset/limit.
            valueLast = FieldParser.readDouble(endField,
                    0.0, valueFirst + 100.0, 30000.0);
            ps.setStartEnd(valueFirst, valueLast);

            valueFirst = FieldParser.readDouble(minimumField,
                    1000.0, 10.0, 25000.0);
            valueLast = FieldParser.readDouble(maximumField,
                    7000.0, valueFirst + 100.0, 30000.0);
            // The count is read before either setter runs, so both setMinMax and setCount are
            // reached only after all three reads succeed.
            int valueCount = FieldParser.readInt(countField,
                    50, 20, 200);
            ps.setMinMax(valueFirst, valueLast);
            ps.setCount(valueCount);

            valueFirst = FieldParser.readDouble(offsetField,
                    100.0, 0.0, 3000.0);
            valueLast = FieldParser.readDouble(limitField,
                    2000.0, valueFirst + 100.0, 100000.0);
            double scale = FieldParser.readDouble(scaleField,
                    8.0, 1.0, 32.0);
            ps.setOffsetLimit(valueFirst, valueLast);
            ps.setScale(scale);

            ps.setStep(FieldParser.readDouble(stepField,
                    25.0, 5.0, 200.0));
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent event)
    {
    }

    @Override
    public void stateChanged(ChangeEvent event)
    {
        try
        {
            // Logs the newly selected tab index to standard output on every tab change.
            System.out.println(strings[13]
                    + tabs.getSelectedIndex());
            // Only the output map tab (index 1) triggers a redraw, so switching to it always shows
            // the latest transect.
            if (tabs.getSelectedIndex() == 1)
            {
                computeProfile();
            }
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Dispatch is by object identity against the two stored buttons; any other source is
            // ignored.
            if (e.getSource() == submitButton)
            {
                publish();
            }
            else if (e.getSource() == refreshButton)
            {
                computeProfile();
            }
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
        }
    }

    /**
     * Redraws the output map from the current transect. The analyzer is reset and emptied before
     * the checks so stale data disappears even when the transect turns out unusable.
     */
    public void computeProfile()
    {
        Transect dataset;
        Analyzer analyzer;

        try
        {
            // A blank space with red text marks the label as cleared; any later status set below
            // is shown in red.
            statusLabel.setText(" ");
            statusLabel.setForeground(Color.red);

            dataset = currentResult();

            outputPanel.setCaption(
                    strings[32]);

            analyzer = outputPanel.getAnalyzer();
            analyzer.resetView();
            analyzer.clearData();

            analyzer.clearOverlays();
            if (marker == null)
            {
                // Created only once and reused on later redraws, so this widget is added as its
                // listener a single time.
                marker = new EventTrigger(1);
                marker.addListener(this);
            }

            // The checks run in order: missing transect, invalid axis, then no non-empty curves.
            // Data and the trigger are added only when all three pass.
            if (dataset == null)
            {
                statusLabel.setText(
                        strings[31]);
            }
            else if (!dataset.getAxis().isValid())
            {
                statusLabel.setText(
                        strings[30]);
            }
            else if (dataset.getCurves().countNonEmpty() < 1)
            {
                statusLabel.setText(
                        strings[33]);
            }
            else
            {
                analyzer.addData(dataset.toGrid(), -9999);
                analyzer.addData(dataset.getCurves(), -9999);
                analyzer.setTrigger(marker);
            }

            // Runs on every branch, so the layer kind and a redraw are applied even when no data
            // was added.
            analyzer.getLayer().setKind(LayerKind.Inverted);
            analyzer.redraw();
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
        }
    }

    /**
     * Finds the curve point closest to the marker's position and shows its page on the summary
     * tab. A null transect raises an exception here, which is caught and reported.
     */
    protected void selectNearestPage()
    {
        CurveSeries curve;
        int index, best, score, minimum;
        CurvePoint point;

        try
        {
            curve = currentResult().getCurves();
            best = 0;

            // With no points, or with every score at or above this start value, best stays 0 and
            // the first page is selected.
            minimum = 100000;
            for (index = 0;index < curve.count();index++)
            {
                point = curve.getPoint(index);
                // Distance in pixels plus a 10 penalty for points with no picks. E.g. with the
                // marker at 45, a pickless point at 40 scores 15 and a picked point at 60 also
                // scores 15; the strict comparison keeps the earlier one.
                score = Math.abs(point.pixelX - marker.selectedPosition);
                // points without picks are penalised
                if (point.pickCount() < 1)
                {
                    score += 10;
                }
                if (score < minimum)
                {
                    minimum = score;
                    best = index;
                }
            }

            summaryPanel.selectPage(best);
            // Switches to the summary tab so the selected page is visible.
            tabs.setSelectedIndex(0);
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
        }
    }

    public void publish()
    {
        HvaComputer computer;

        try
        {
            computer = new HvaComputer();

            computer.dataset = currentResult();
            // The transect must exist and have at least one point. Either failure shows a modal
            // error and returns before anything is built or submitted.
            if (computer.dataset == null)
            {
                JOptionPane
                        .showMessageDialog(
                                null,
                                strings[34],
                                "",
                                JOptionPane.ERROR_MESSAGE);
                return;
            }
            else if (computer.dataset.getPointCount() < 1)
            {
                JOptionPane
                        .showMessageDialog(
                                null,
                                strings[35],
                                "",
                                JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Parameters go into the computer's own transform object, not into a shared one.
            applyParameters(computer.transform);

            // The controller is updated before being attached, so the computer receives it in its
            // refreshed state.
            sequenceController.update();
            computer.gatherLookup = sequenceController;

            AppContext2.getInstance().submit(computer);
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
        }
    }

    public void refreshAll()
    {
        try
        {
            // Each panel triggers its own currentResult call, so the profile view is queried once
            // per panel.
            summaryPanel.setTransect(currentResult());

            detailPanel.setTransect(currentResult());

            for (ChartPanel panel : chartPanels)
            {
                panel.setTransect(currentResult());
            }
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
        }
    }

    public void onProjectEvent(AppEvent eventKind, Object source,
            Object newValue)
    {
        try
        {
            // Only this event kind is acted on; all others arriving from the bus are ignored.
            if (eventKind == AppEvent.ProfileSemblanceRecomputed)
            {
                refreshAll();
            }
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
        }
    }

    public void call(Object source, Object newValue)
    {
        try
        {
            // The source is compared by identity with the marker and the profile view; callbacks
            // from anything else do nothing.
            if (source == marker)
            {
                selectNearestPage();
            }
            else if (source == profileView)
            {
                refreshAll();
            }
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
        }
    }

    private static final String[] strings;
    // string table, each entry XOR-decoded with a repeating five-value key
    static
    {
        String[] encoded = {
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", ""
        };
        // Sized to 36, matching the number of encoded entries; indexes 0 to 35 are the ones read
        // by the class.
        String[] decoded = new String[36];
        for (int index = 0;index < encoded.length;index++)
        {
            char[] characters = encoded[index].toCharArray();
            for (int charIndex = 0;charIndex < characters.length;charIndex++)
            {
                int key;
                // The key depends only on the character's position modulo 5, so the pattern
                // restarts at every fifth character of each entry.
                switch (charIndex % 5)
                {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 108;
                        break;
                    case 2:
                        key = 53;
                        break;
                    case 3:
                        key = 14;
                        break;
                    default:
                        key = 111;
                        break;
                }
                characters[charIndex] = (char) (characters[charIndex] ^ key);
            }
            // Interning makes equal decoded entries share one String instance.
            decoded[index] = new String(characters).intern();
        }
        strings = decoded;
    }

}
