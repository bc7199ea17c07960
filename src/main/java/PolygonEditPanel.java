import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class PolygonEditPanel extends BoxPanel implements ActionListener,
        ItemListener, ChangeListener2 {

    protected ShapeType shapeType = ShapeType.Polygon;
    public MapPanel mapView;
    ArrayList<DualTableValue> items = new ArrayList();
    public JComboBox<String> layerCombo = new JComboBox();
    public JCheckBox vertexSnapBox = new JCheckBox(strings[5]);
    public JCheckBox edgeSnapBox = new JCheckBox(strings[6]);
    public JButton applyButton;
    public boolean updating = false;
    protected PointerState pointerTracker;
    protected PolygonTracker polygonTracker;
    DebugFlags project;
    ArrayList<Feature> features;

    public PolygonEditPanel(final boolean vertexSnap, final boolean trackPolygon) {
        super(Orientation.Vertical, 0, null);

        try {
            var toolbar = addRow(0, (Object) null, 0);

            toolbar.add(layerCombo, 0);
            layerCombo.addItemListener(this);

            var controls = addRow(0, (Object) null, 0);

            try {
                controls.add(edgeSnapBox, 0);
                edgeSnapBox.setSelected(true);
                edgeSnapBox.addActionListener(this);
                controls.add(vertexSnapBox, 0);
                vertexSnapBox.setSelected(true);
                vertexSnapBox.addActionListener(this);
                applyButton = controls.addButton(strings[4], this, 0);
                controls.addGap(10);
                LayoutUtil.apply(toolbar, -2, null, true);
                LayoutUtil.apply(controls, -2, null, true);
                mapView = new MapPanel(true);
                mapView.configure(true, true);
                mapView.enable(true, true);
                add(mapView, 10);
                if (trackPolygon) {
                    polygonTracker = new PolygonTracker();
                    polygonTracker.setListener(this);
                    polygonTracker.enabled = true;
                    mapView.getAnalyzer().addTool(polygonTracker);
                }
            } catch (Exception e) {
                throw e;
            }

            pointerTracker = new PointerState();
            pointerTracker.setListener(this);
            mapView.getAnalyzer().addTool(pointerTracker);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return;
        }
    }

    public void setFeatures(final ArrayList<Feature> featList) {
        try {
            features = featList;
            refreshPreview();
        } catch (final Exception e) {
            ErrorLog.log(e);
            return;
        }
    }

    public void setProject(final DebugFlags proj) {
        boolean mode = DebugFlags.singleStep;

        try {
            updating = true;
            project = proj;
            features = null;
            items.clear();
            layerCombo.removeAllItems();
            layerCombo.addItem(strings[0]);

            for (int lc = project.layerCount(), li = 0; li < lc; ++li) {
                Layer layer = project.getLayer(li);

                for (FieldDef field : layer.getFields()) {
                    DualTableValue dualTableVal = layer.getValues(field);
                    String layerField = layer.getName() + strings[9]
                            + field.toString();

                    layerCombo.addItem(layerField);
                    items.add(dualTableVal);

                    if (mode) {
                        break;
                    }
                }

                if (mode) {
                    break;
                }
            }

            ArrayList<String> extras = project.getExtraNames();

            for (int ei = 0; ei < extras.size(); ++ei) {
                String extra = extras.get(ei);

                layerCombo.addItem(extra);

                if (mode) {
                    break;
                }
            }

            updating = false;
            layerCombo.setSelectedIndex(0);
            refreshPreview();
            return;
        } catch (final Exception e) {
            ErrorLog.log(e);
            return;
        }
    }

    public void refreshPreview() {
        boolean mode = DebugFlags.singleStep;

        try {
            var analyzer = mapView.getAnalyzer();

            analyzer.clear();

            if (project == null) {
                analyzer.render();
                return;
            }

            Boolean handled = false;
            Boolean inline = false;
            int index = layerCombo.getSelectedIndex();
            String fieldKey;

            if (index < 0) {
                return;
            }

            fieldKey = "";

            if (layerCombo.getItemAt(index).toString().equals(strings[0])) {
                inline = true;
                fieldKey = strings[1];
            }

            if (index >= items.size() + 1) {
                handled = true;
            }
            try {
                // Entries past the layer fields are used by name; the rest resolve through their layer.
                if (handled) {
                    fieldKey = layerCombo.getItemAt(index).toString();
                }
                if ((!handled || mode) && !inline) {
                    var dualIndex = index - 1;
                    var dualTableVal = items.get(dualIndex);
                    var layer = dualTableVal.getMeta();

                    fieldKey = project.resolve(layer.getId(),
                            dualTableVal.getKey());
                }
            } catch (Exception e) {
                throw e;
            }
            if (vertexSnapBox.isSelected()) {
                try {
                    analyzer.add(project.buildFeature(strings[3], fieldKey), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (edgeSnapBox.isSelected()) {
                try {
                    analyzer.add(project.buildFeature(strings[2], fieldKey), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (features != null) {
                for (int fi = 0; fi < features.size(); ++fi) {
                    analyzer.add(features.get(fi),
                            Feature.defaultStyle);

                    if (mode) {
                        break;
                    }
                }
            }

            analyzer.add(AppContext2.getInstance().flags(), -9999);
            analyzer.getLayerSet().select(LayerKind.Basemap);
            analyzer.render();
            return;
        } catch (final Exception e) {
            ErrorLog.log(e);
            return;
        }
    }

    @Override
    public void itemStateChanged(final ItemEvent ev) {
        try {
            if (updating) {
                return;
            }

            if (ev.getSource() == layerCombo) {
                refreshPreview();
            }

            return;
        } catch (final Exception e) {
            ErrorLog.log(e);
            return;
        }
    }

    @Override
    public void actionPerformed(final ActionEvent ev) {
        try {
            refreshPreview();
        } catch (final Exception e) {
            ErrorLog.log(e);
        }
    }

    void snapToNearest() {
        boolean mode = DebugFlags.singleStep;

        try {
            double px = pointerTracker.x;
            double py = pointerTracker.y;
            double minDist = Double.MAX_VALUE;
            DataTable targetTable = project.getPrimaryTable();
            DataTable edgeTable = project.getSecondaryTable();
            int vertexCount = targetTable.rowCount();
            int edgeCount = edgeTable.rowCount();
            Boolean vertexMode = true;
            int nearestIndex = -1;
            int ptIndex;

            int xColIndex = targetTable.columnIndex(strings[8]);
            int yColIndex = targetTable.columnIndex(strings[7]);

            if (vertexSnapBox.isSelected()) {
                ptIndex = 0;

                while (ptIndex < vertexCount) {
                    double vx = targetTable.value(ptIndex, xColIndex);
                    double vy = targetTable.value(ptIndex, yColIndex);
                    double dx = vx - px;
                    double dy = vy - py;
                    double sqrDist = dx * dx + dy * dy;

                    if (sqrDist < minDist) {
                        minDist = sqrDist;
                        vertexMode = true;
                        nearestIndex = ptIndex;
                    }

                    ++ptIndex;

                    if (mode) {
                        break;
                    }
                }
            }

            int xColIndex2 = edgeTable.columnIndex(strings[8]);
            int yColIndex2 = edgeTable.columnIndex(strings[7]);

            if (edgeSnapBox.isSelected()) {
                ptIndex = 0;

                while (ptIndex < edgeCount) {
                    double ex = edgeTable.value(ptIndex, xColIndex2);
                    double ey = edgeTable.value(ptIndex, yColIndex2);
                    double dx = ex - px;
                    double dy = ey - py;
                    double sqrDist = dx * dx + dy * dy;

                    if (sqrDist < minDist) {
                        minDist = sqrDist;
                        vertexMode = false;
                        nearestIndex = ptIndex;
                    }

                    ++ptIndex;
                    if (mode) {
                        break;
                    }
                }
            }
            try {
                if (nearestIndex >= 0) {
                    project.markPicked(nearestIndex, vertexMode);
                }
            } catch (Exception e) {
                throw e;
            }
            return;
        } catch (final Exception e) {
            ErrorLog.log(e);
            return;
        }
    }

    @Override
    public void call(final Object source, final Object data) {
        boolean mode = DebugFlags.singleStep;

        try {
            if (source == polygonTracker) {
                if (polygonTracker.busy) {
                    return;
                }

                if (!polygonTracker.complete) {
                    return;
                }

                int ptCount = polygonTracker.pointCount();

                if (polygonTracker.pointCount() < 3) {
                    return;
                }

                Flags5 selTool = AppContext2.getInstance().flags();

                selTool.xs = new double[ptCount];
                selTool.ys = new double[ptCount];

                for (int pi = 0; pi < ptCount; ++pi) {
                    selTool.xs[pi] = polygonTracker.xAt(pi);
                    selTool.ys[pi] = polygonTracker.yAt(pi);

                    if (mode) {
                        break;
                    }
                }

                AppContext2.getInstance().commit();
                EventBus.post(AppEvent.ProjectPolygonModified, source,
                        (Object) null);
            }

            if (source != pointerTracker) {
                return;
            }

            snapToNearest();
        } catch (final Exception e) {
            ErrorLog.log(e);
        }
    }

    public void setDataset(final DebugFlags proj) { setProject(proj); }

    public void polygonModified() { refreshPreview(); }

    // Unmasks the XOR-obfuscated string table once at class load.
    private static String[] decode(final String... encoded) {
        String[] decoded = new String[encoded.length];

        for (int si = 0; si < encoded.length; ++si) {
            char[] chars = encoded[si].toCharArray();

            for (int ci = 0; ci < chars.length; ++ci) {
                int mask;

                switch (ci % 5) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    default:
                        mask = 104;
                        break;
                }

                chars[ci] = (char) (chars[ci] ^ mask);
            }

            decoded[si] = new String(chars).intern();
        }

        return decoded;
    }

    private static final String[] strings = decode(new String[] { "ċ\u001cġ7Ă7ę\tý", "ā\r", "ğ7ă\u001eĩ7ę", "ā\u0013ę\u001cč", "ā\u0012ę\u001e", "ğ7ë\u001cĳ\u001b", "ğ7ē\u001dģ6Ć\u0011", "ā\u0005ĳ\u0017", "ā\u0016ĳ\u0011", "ČĵĠ6Ğ2ĹŲ" });
}
