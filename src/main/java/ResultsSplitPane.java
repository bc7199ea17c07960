/*
 * Shows one model's data in a split pane, with a form of column pickers and a value-range filter
 * on the left and a MapPanel on the right that plots query results as a marker layer. The
 * constructor builds the form and calls populateLists, which fills all four column combos from the
 * project's column names for the model. The refresh button repeats that fill, and the run button
 * calls runQuery. runQuery fills format strings from labels, loads the result into a new MapLayer
 * and registers selectionModel, so a click on the map reaches call, which sends the nearest
 * point's index to EventBus.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class ResultsSplitPane extends JSplitPane implements ActionListener, ChangeListener2 {

    protected boolean compactMode = false;
    protected Cache provider;
    protected Project dataSource;
    protected ArrayList<String> names = null;
    /**
     * Result of the most recent runQuery; it is reset to null when a run starts and again if the
     * run fails.
     */
    protected DataTable activeLayer = null;
    /**
     * Marker layer built by runQuery. It stays null until a query has been plotted, and call
     * ignores clicks while it is null.
     */
    protected MapLayer highlightOverlay;
    protected MapPanel mapView = new MapPanel(false);
    /**
     * Click trigger that runQuery attaches to the analyzer; call acts only on events that are this
     * exact object.
     */
    protected EventTrigger selectionModel = new EventTrigger(1);
    protected OptionsForm detailPanel = new OptionsForm();
    protected ComboBox typeCombo = new ComboBox();
    protected ComboBox colorCombo = new ComboBox();
    protected ComboBox sizeCombo = new ComboBox();
    protected JButton refreshButton = new JButton(labels[17]);
    protected JButton runButton = new JButton(labels[15]);
    protected JCheckBox basemapCheck = new JCheckBox(labels[16]);
    protected JCheckBox rangeCheck = new JCheckBox(labels[14]);
    protected ComboBox unitCombo = new ComboBox();
    protected JTextField minField = new JTextField(labels[19]);
    protected JTextField maxField = new JTextField(labels[13]);
    public String modelName;

    public ResultsSplitPane(Project project, String name, Cache cache) {
        // 1 is JSplitPane.HORIZONTAL_SPLIT, so the form sits to the left of the map.
        super(1);

        try {
            dataSource = project;
            provider = cache;
            modelName = name;
            // A null name throws here, and the catch logs it, leaving the pane without its
            // components.
            compactMode = name.equalsIgnoreCase(labels[8]) || name.equalsIgnoreCase(labels[12]);
            setRightComponent(mapView);
            setLeftComponent(detailPanel);
            detailPanel.addSection(labels[18], buildControlPanel());
            // The combos are fields that already exist, so they can be filled after the form that
            // holds them has been built.
            populateLists();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Lays out the range filter: a checkbox that turns it on, the column the range applies to, and
     * min and max fields. The filter starts unchecked, so runQuery uses the plain query.
     */
    protected JComponent buildSettingsPanel() {
        try {
            BoxPanel panel = new BoxPanel(Orientation.Vertical, 0, labels[0]);
            panel.addComponent(rangeCheck, 0);
            rangeCheck.setSelected(false);

            BoxPanel panel2 = panel.addPanel(Orientation.Horizontal, 0, null, 0);
            panel2.addLabel(labels[1], 2, 0);
            panel2.addComponent(unitCombo, 10);
            panel.addLabel(labels[2], 2, 0);

            BoxPanel panel3 = panel.addPanel(Orientation.Horizontal, 0, null, 0);
            panel3.addComponent(minField, 10);
            panel3.addLabel(labels[3], 2, 0);
            panel3.addComponent(maxField, 10);
            LayoutUtil.arrange(panel, -2, null, true);
            return panel;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }

    /**
     * Registers this pane with the three column combos, then places label and combo pairs in rows
     * 0, 1 and 2, then adds the range settings, the basemap checkbox and the run button. call acts
     * only when its event is selectionModel.
     */
    protected JComponent buildControlPanel() {
        try {
            typeCombo.getChangeSupport().addListener(this);
            colorCombo.getChangeSupport().addListener(this);
            sizeCombo.getChangeSupport().addListener(this);

            BoxPanel panel = new BoxPanel(Orientation.Vertical, 3, null);
            panel.addComponent(refreshButton, 0);
            refreshButton.addActionListener(this);
            FormRow form = panel.addForm(0, labels[4], 0);
            int index = 0;
            form.addCell(new JLabel(labels[6]), index, 0, 1.0, 0.0);
            form.addCell(typeCombo, index, 1, 1.0, 10.0);
            ++index;
            form.addCell(new JLabel(labels[5]), index, 0, 1.0, 0.0);
            form.addCell(colorCombo, index, 1, 1.0, 10.0);
            ++index;
            form.addCell(new JLabel(labels[7]), index, 0, 1.0, 0.0);
            form.addCell(sizeCombo, index, 1, 1.0, 10.0);
            LayoutUtil.arrange(form, -2, null, true);
            panel.addComponent(buildSettingsPanel(), 0);
            panel.addComponent(basemapCheck, 0);
            panel.addComponent(runButton, 0);
            runButton.addActionListener(this);
            panel.addSpacer(10);
            return panel;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // Refresh reloads the column lists without replotting, and run rebuilds the map;
            // events from any other source are ignored.
            if (event.getSource() == refreshButton) {
                populateLists();
                return;
            }
            if (event.getSource() != runButton) {
                return;
            }
            runQuery();
            return;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return;
        }
    }

    /**
     * Finds the plotted point nearest the trigger's x and y. For the model named by labels[8], a
     * primary selection is sent first, and in RuntimeFlags.mode 0 nothing else is sent. In every
     * other case the secondary selection is sent.
     */
    @Override
    public void call(Object event, Object args) {
        try {
            if (event != selectionModel) {
                return;
            }
            if (highlightOverlay != null) {
                int nearest = highlightOverlay.findNearest(selectionModel.x, selectionModel.y);
                if (modelName.equalsIgnoreCase(labels[8])) {
                    EventBus.selectPrimary(this, nearest);
                    if (RuntimeFlags.mode == 0) {
                        return;
                    }
                }
                EventBus.selectSecondary(this, nearest);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return;
        }
    }

    /**
     * Clears all layers and overlays, queries the selected columns, with an optional value range,
     * and plots the rows as 5-pixel filled ovals, then rescales the view to fit.
     */
    protected void runQuery() {
        int flag = RuntimeFlags.mode;
        try {
            highlightOverlay = null;
            activeLayer = null;
            Analyzer analyzer = mapView.getAnalyzer();
            analyzer.clear();
            analyzer.clearOverlays();
            // With no column names loaded there is nothing to query, and the map stays cleared.
            if (typeCombo.getItemCount() < 1) {
                return;
            }
            String firstColumn = typeCombo.getSelectedText();
            String secondColumn = colorCombo.getSelectedText();
            String thirdColumn = sizeCombo.getSelectedText();
            mapView.setFirstColumn(firstColumn);
            mapView.setSecondColumn(secondColumn);
            mapView.setThirdColumn(thirdColumn);

            boolean ranged = rangeCheck.isSelected();
            if (ranged) {
                String rangeColumn = unitCombo.getSelectedText();
                double minVal = FieldParser.parseDouble(minField, -9998.0, -1.0E50, 1.0E50);
                // The parsed minimum is passed as a bound when the maximum is parsed.
                double maxVal = FieldParser.parseDouble(maxField, 100000.0, minVal, 1.0E50);
                // The nine arguments are the three columns, a table name made of modelName plus a
                // suffix, modelName, then the range column with the minimum and the range column
                // again with the maximum.
                String query = String.format(labels[11], new Object[]{firstColumn, secondColumn, thirdColumn, modelName + labels[9],
                    modelName, rangeColumn, minVal, rangeColumn, maxVal});
                activeLayer = getDataSource().query(modelName, query, ColumnNames.defaults);
            }
            // The range query replaces the plain one unless the flow flag is set
            if (!ranged || flag != 0) {
                String query = String.format(labels[10], new Object[]{firstColumn, secondColumn, thirdColumn, modelName + labels[9],
                    modelName});
                activeLayer = getDataSource().query(modelName, query, ColumnNames.defaults);
            }

            // A checked box sets the Basemap kind and an unchecked one sets Normal. When flag is
            // nonzero, Normal is applied after Basemap and wins.
            boolean basemap = basemapCheck.isSelected();
            if (basemap) {
                analyzer.getDisplay().setLayerKind(LayerKind.Basemap);
            }
            if (!basemap || flag != 0) {
                analyzer.getDisplay().setLayerKind(LayerKind.Normal);
            }

            highlightOverlay = new MapLayer();
            highlightOverlay.active = true;
            highlightOverlay.setData(activeLayer);
            highlightOverlay.setFirstColumn(firstColumn);
            highlightOverlay.setSecondColumn(secondColumn);
            highlightOverlay.setThirdColumn(thirdColumn);
            highlightOverlay.markerSize = 5;
            highlightOverlay.markerShape = MarkerShape.FilledOval;
            analyzer.addLayer(highlightOverlay, -9999);
            analyzer.updateBounds();
            analyzer.refresh();
            // The trigger is registered only after the overlay exists, so a click always has a
            // layer to search.
            analyzer.addTrigger(selectionModel);
            selectionModel.addListener(this);
            return;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            activeLayer = null;
        }
    }

    /**
     * One name list backs all four combos, so each picker offers every column of the model.
     */
    protected void populateLists() {
        try {
            names = getDataSource().getColumnNames(modelName);
            typeCombo.setItems(names);
            colorCombo.setItems(names);
            sizeCombo.setItems(names);
            unitCombo.setItems(names);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Returns the project given to the constructor; populateLists and runQuery reach the data
     * through this method.
     */
    protected Project getDataSource() {
        try {
            return dataSource;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return null;
    }

    /**
     * Texts and query formats used by this class, filled once when the class loads; each use
     * refers to a fixed index.
     */
    private static final String[] labels;

    // Decodes the obfuscated label strings.
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[20];
        for (int n = 0; n < encoded.length; n++) {
            decoded[n] = decode(encoded[n]);
        }
        labels = decoded;
    }

    /**
     * Same scheme as the other panel but with its own five keys: each character is XORed with the
     * key for its position modulo 5, then the string is interned.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
