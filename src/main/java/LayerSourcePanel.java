/*
 * Builds a vertical panel that chooses which layer from the shared GridSpec is shown in an
 * embedded MapPanel. The type combo picks the base grid, a slice by index along either of two
 * axes, or a slice at a typed value, and two checkboxes add extra loaded layers. Combo changes,
 * Enter in the field, checkbox clicks and the button registered with this panel all lead to
 * applySelection, which rebuilds the map's layers from scratch. refreshValues refills the
 * slice-index combo from the current grid spec. The public updating flag makes itemStateChanged
 * ignore events while callers change the controls.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class LayerSourcePanel extends BoxPanel implements ActionListener, ItemListener {

    public MapPanel mapView;
    public JComboBox<String> typeCombo = new JComboBox<String>();
    public JComboBox<String> valueCombo = new JComboBox<String>();
    public JTextField valueField = new JTextField("");
    public JCheckBox outlineCheck = new JCheckBox(labels[6]);
    public JCheckBox labelCheck = new JCheckBox(labels[5]);
    public JButton applyButton;
    /**
     * While true, itemStateChanged returns at once, so combo changes made in code do not rebuild
     * the map.
     */
    public boolean updating = false;
    final TomoEikonal3DWidget widget;

    public LayerSourcePanel(TomoEikonal3DWidget tomoWidget, boolean flag) {
        super(Orientation.Vertical, 0, null);

        this.widget = tomoWidget;

        try {
            BoxPanel selectionPanel = addSubPanel(0, null, 0);

            selectionPanel.addComponent(this.typeCombo, 0);
            selectionPanel.addComponent(new JLabel(labels[7]), 0);
            selectionPanel.addComponent(this.valueCombo, 2);
            selectionPanel.addComponent(new JLabel(labels[8]), 0);
            selectionPanel.addComponent(this.valueField, 2);
            this.typeCombo.addItem(labels[4]);
            this.typeCombo.addItem(labels[10]);
            this.typeCombo.addItem(labels[9]);
            this.typeCombo.addItem(labels[3]);
            // Index 0 is selected before any listener is attached, so this selection triggers no
            // applySelection.
            this.typeCombo.setSelectedIndex(0);
            this.typeCombo.addItemListener(this);
            this.valueCombo.addItemListener(this);
            this.valueField.addActionListener(this);
            // The starting enable states follow the same rule itemStateChanged applies: the text
            // field is enabled only for type 3, and the value combo only for types 1 and 2.
            this.valueField.setEnabled(this.typeCombo.getSelectedIndex() == 3);
            this.valueCombo.setEnabled(typeCombo.getSelectedIndex() == 1 || typeCombo.getSelectedIndex() == 2);

            BoxPanel optionsPanel = addSubPanel(0, null, 0);
            optionsPanel.addComponent(this.labelCheck, 0);
            this.labelCheck.addActionListener(this);
            optionsPanel.addComponent(this.outlineCheck, 0);
            this.outlineCheck.addActionListener(this);
            this.applyButton = optionsPanel.addButton(labels[2], this, 0);
            optionsPanel.addSpacer(10);
            LayoutUtil.arrange(selectionPanel, -2, null, true);
            LayoutUtil.arrange(optionsPanel, -2, null, true);
            this.mapView = new MapPanel(true);
            this.mapView.setDisplayFlags(true, true);
            this.mapView.setInteractionFlags(true, true);
            addComponent(this.mapView, 10);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    /**
     * Refills the value combo with start + n * step for each of the grid's count positions, so
     * combo index n matches slice index n in applySelection; start 0, step 2.5 and count 3 give
     * 0.0, 2.5 and 5.0. With no grid spec the combo is left empty.
     */
    public void refreshValues() {
        // If SettingsTabs.stopFlag is nonzero on entry, the loop stops after adding the first
        // value.
        int flag = SettingsTabs.stopFlag;
        try {
            GridSpec gridSpec = AppContext2.getInstance().getGridSpec();
            this.valueCombo.removeAllItems();
            if (gridSpec == null) {
                return;
            }
            int n = 0;
            while (n < gridSpec.getCount()) {
                double z = gridSpec.getStart() + n * gridSpec.getStep();
                this.valueCombo.addItem(Double.toString(z));
                ++n;
                if (flag != 0) {
                    break;
                }
            }
            // With a count of zero the combo is still empty here, so this call throws, and the
            // catch below logs it.
            this.valueCombo.setSelectedIndex(0);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Clears the analyzer, then adds the chosen grid, then the optional checkbox layers, all at
     * position 0, before switching to the basemap kind and refreshing. With no grid spec the map
     * is only cleared and refreshed.
     */
    public void applySelection() {
        try {
            GridSpec gridSpec = AppContext2.getInstance().getGridSpec();
            Analyzer analyzer = this.mapView.getAnalyzer();
            analyzer.clear();
            if (gridSpec == null) {
                analyzer.refresh();
                return;
            }
            Defaults grid = null;
            if (this.typeCombo.getSelectedIndex() == 0) {
                grid = gridSpec.getBaseGrid();
            }
            if (this.typeCombo.getSelectedIndex() == 1) {
                // The slice is chosen by the combo's index, not its text, so this relies on the
                // order refreshValues builds.
                grid = gridSpec.getSliceAlongFirstAxis(this.valueCombo.getSelectedIndex());
            }
            if (this.typeCombo.getSelectedIndex() == 2) {
                grid = gridSpec.getSliceAlongSecondAxis(this.valueCombo.getSelectedIndex());
            }
            if (this.typeCombo.getSelectedIndex() == 3) {
                // The parsed double is narrowed to float before the slice lookup.
                grid = gridSpec.getSliceAtValue((float) FieldParser.parseDouble(this.valueField, 0.0, 0.0, 100000.0));
            }
            if (grid != null) {
                grid.enabled = true;
                analyzer.addLayer(grid, 0);
            }
            // Each optional layer loads in its own try, so a failed load is printed to standard
            // error and the rest of the map is still built.
            if (this.outlineCheck.isSelected()) {
                try {
                    analyzer.addLayer(Checks.loadLayer(labels[0]), 0);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.labelCheck.isSelected()) {
                try {
                    analyzer.addLayer(Checks.loadLayer(labels[1]), 0);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            analyzer.getDisplay().setLayerKind(LayerKind.Basemap);
            analyzer.refresh();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * This listener serves both combos. A Swing combo fires a deselect event and a select event
     * for one selection change, so applySelection can run twice for a single pick.
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
        try {
            if (this.updating) {
                return;
            }
            // Enable states are updated before the rebuild, so the controls match the newly chosen
            // type.
            this.valueField.setEnabled(this.typeCombo.getSelectedIndex() == 3);
            this.valueCombo.setEnabled(typeCombo.getSelectedIndex() == 1 || typeCombo.getSelectedIndex() == 2);
            if (event.getSource() == this.typeCombo) {
                this.applySelection();
            }
            // A typeCombo event has already been applied above and returns here, so only
            // valueCombo events reach the second call.
            if (event.getSource() != this.valueCombo) return;
            this.applySelection();
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return;
        }
    }

    /**
     * Enter in the value field, both checkboxes and the apply button all arrive here, and each one
     * simply rebuilds the map.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            this.applySelection();
            return;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return;
        }
    }

    /**
     * Texts and layer names used by this class, filled once when the class loads; each use refers
     * to a fixed index.
     */
    private static final String labels[];

    // Decodes the obfuscated label strings.
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[11];
        for (int n = 0; n < encoded.length; n++) {
            decoded[n] = decode(encoded[n]);
        }
        labels = decoded;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, then interns the string. The
     * output has the same length as the input.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
