/*
 * Draws a chart or map and routes mouse input to its tools and triggers. paintComponent fits the
 * scale to the view rectangle and flips y where the Inverted kind is set. It then draws the grid
 * where Basemap is set, and renders all layers (highest placement level first) and then the
 * overlays in two passes. The tools and the legend are drawn last. Mouse events reach every tool
 * in data coordinates, presses also fire the triggers with a matching button, and the
 * middle-button drag and the wheel change the view rectangle. The view is refitted from the
 * elements' extents by initialize, or on the next paint once fitPending is set.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * The drawing surface of a map: its layers, each at its placement (drawn from the highest
 * level down), the overlays over them, its tool, and its legend. The mouse goes to the tool
 * and the triggers; where enabled, the wheel zooms and the middle button pans.
 */
public class Chart extends JComponent {

    /**
     * The map keeps insertion order, and the stable sort in paintComponent keeps that order among
     * layers of equal level.
     */
    protected final LinkedHashMap<ChartElement, Placement> layers = new LinkedHashMap<ChartElement, Placement>();
    public final ArrayList<ChartElement> overlays = new ArrayList<ChartElement>();
    protected final ArrayList<EventTrigger> triggers = new ArrayList<EventTrigger>();
    /**
     * paintComponent reads only Inverted and Basemap from this set, and setLayerKind replaces the
     * whole set with a single kind.
     */
    public final EnumSet<LayerKind> kinds = EnumSet.of(LayerKind.Normal);
    public final SeriesRegistry legend = new SeriesRegistry();
    public final Scale scale = new Scale();
    public final RangeModel range = new RangeModel();
    /**
     * The non-null captions are joined with " / " in drawGrid, so {"x", null, "z"} shows as "x /
     * z".
     */
    protected final String[] captions = new String[3];
    protected final boolean equalScale;
    protected boolean zoomX;
    protected boolean zoomY;
    protected boolean panX;
    protected boolean panY;
    /**
     * The data rectangle shown, which stays the unit square until fitView finds an extent.
     */
    protected Rectangle2D.Double view = new Rectangle2D.Double(0, 0, 1, 1);
    protected Tool tool;
    protected final ArrayList<Tool> tools = new ArrayList<Tool>();
    /** Set when the view is to be fitted to the layers when next drawn. */
    protected boolean fitPending;

    public Chart(boolean equalScale) {
        this.equalScale = equalScale;
        // One adapter serves press, release, move, drag and wheel, so lastX and lastY carry the
        // previous pointer position from press to drag.
        MouseInputAdapter mouse = new MouseInputAdapter() {
            int lastX;
            int lastY;

            @Override
            public void mousePressed(MouseEvent e) {
                lastX = e.getX();
                lastY = e.getY();
                handle(EventType2.MousePressed, e);
                // Iterating over a copy lets a listener add or remove triggers while the triggers
                // are being notified.
                for (EventTrigger trigger : new ArrayList<EventTrigger>(triggers)) {
                    if (trigger.button == e.getButton()) {
                        trigger.x = scale.toX(e.getX());
                        trigger.y = scale.toY(e.getY());
                        trigger.selectedPosition = e.getX();
                        trigger.notifyListeners(trigger, null);
                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                handle(EventType2.MouseReleased, e);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                handle(EventType2.MouseMoved, e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                // Panning happens only while the middle button is held. The pixel movement divided
                // by the scale gives the data shift: a 20-pixel drag with scaleX 2 moves view.x by
                // -10.
                if ((e.getModifiersEx() & MouseEvent.BUTTON2_DOWN_MASK) != 0) {
                    view.x -= panX ? (e.getX() - lastX) / scale.getScaleX() : 0;
                    view.y -= panY ? (e.getY() - lastY) / scale.getScaleY() : 0;
                    repaint();
                }
                lastX = e.getX();
                lastY = e.getY();
                handle(EventType2.MouseDragged, e);
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Each wheel notch scales the view by 1.1, out for positive rotation and in for
                // negative, about the data point under the cursor. For example, with view.x 0,
                // width 100, cursor at 50 and f 1.1, the new x is -5 and the width 110, so 50
                // stays at the middle.
                double f = Math.pow(1.1, e.getWheelRotation());
                double x = scale.toX(e.getX());
                double y = scale.toY(e.getY());
                if (zoomX) {
                    view.setRect(x - (x - view.x) * f, view.y, view.width * f, view.height);
                }
                if (zoomY) {
                    view.setRect(view.x, y - (y - view.y) * f, view.width, view.height * f);
                }
                repaint();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
    }

    protected void handle(EventType2 type, MouseEvent e) {
        for (Tool tool : getTools()) {
            // Every tool gets a fresh event with the data coordinates of the pointer, and any tool
            // left dirty or interacting causes a repaint.
            tool.onMouse(new MouseEvent2(type, e, scale.toX(e.getX()), scale.toY(e.getY())));
            if (tool.dirty || tool.interacting) {
                repaint();
            }
        }
    }

    /** The tools that take the mouse: those added, then the one set. */
    protected ArrayList<Tool> getTools() {
        // The added tools come first and the set tool last, so the set tool receives the mouse
        // after the others and paints over them.
        ArrayList<Tool> all = new ArrayList<Tool>(tools);
        if (tool != null) {
            all.add(tool);
        }
        return all;
    }

    public void addTool(Tool tool) {
        tools.add(tool);
    }

    public void setTool(Tool tool) {
        // The outgoing tool is cleared before it is replaced.
        if (this.tool != null) {
            this.tool.clear();
        }
        this.tool = tool;
        repaint();
    }

    public void setPickState(PickState picks) {
        setTool(picks);
    }

    /** Fits the view to the layers and draws them again. */
    public void initialize() {
        fitView();
        repaint();
    }

    public void select(LayerKind kind) {
        setLayerKind(kind);
    }

    public void setLayerKind(LayerKind kind) {
        kinds.clear();
        kinds.add(kind);
    }

    public void setKind(LayerKind kind) {
        setLayerKind(kind);
    }

    public void setLayerType(LayerKind kind) {
        setLayerKind(kind);
    }

    /** Fits the view to the data area of the layers and overlays. */
    public void fitView() {
        Rectangle2D.Double extent = null;
        ArrayList<ChartElement> all = new ArrayList<ChartElement>(layers.keySet());
        all.addAll(overlays);
        for (ChartElement element : all) {
            Rectangle2D r = element.getExtent();
            // The first non-null extent is copied and later ones are unioned into it. Elements
            // without an extent are skipped, and if none has one the view is left unchanged.
            if (r != null && extent == null) {
                extent = new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
            } else if (r != null) {
                extent.add(r);
            }
        }
        if (extent != null) {
            // a map pads both axes alike; a chart pads each by its own extent
            double pad = Math.max(Math.max(extent.width, extent.height) * 0.05, 1);
            double padX = equalScale || extent.width <= 0 ? pad : extent.width * 0.05;
            double padY = equalScale || extent.height <= 0 ? pad : extent.height * 0.05;
            view = new Rectangle2D.Double(extent.x - padX, extent.y - padY, extent.width + 2 * padX, extent.height + 2 * padY);
        }
    }

    /** Shows the column of a table over the layers, at the table's x and y. */
    public void showColumn(DataTable table, String column) {
        // This keeps a single overlay per table by dropping any earlier one for the same table.
        overlays.removeIf(e -> e instanceof MapLayer && ((MapLayer) e).data == table);
        MapLayer layer = new MapLayer();
        layer.active = true;
        layer.setData(table);
        layer.setFirstColumn(ColumnNames.X);
        layer.setSecondColumn(ColumnNames.Y);
        layer.setThirdColumn(column);
        overlays.add(layer);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, getWidth(), getHeight());
        // The flag is consumed before scale.fit, so the scale uses the freshly fitted view.
        if (fitPending) {
            fitPending = false;
            fitView();
        }
        scale.fit(view, getWidth(), getHeight(), 30, equalScale);
        if (kinds.contains(LayerKind.Inverted)) {
            // Negating the y scale and mirroring the offset about the height turns the y axis
            // upside down.
            scale.scaleY = -scale.scaleY;
            scale.offsetY = getHeight() - scale.offsetY;
        }
        if (kinds.contains(LayerKind.Basemap)) {
            drawGrid(g2);
        }
        ArrayList<Map.Entry<ChartElement, Placement>> order = new ArrayList<>(layers.entrySet());
        // Sorted by descending level, so the highest level is drawn first and lies beneath the
        // rest.
        order.sort((a, b) -> Integer.compare(b.getValue().level, a.getValue().level));
        PaintContext context = new PaintContext(g2, scale, range);
        // Pass 0 runs over every layer and overlay before pass 1 starts, so the areas of all
        // elements lie under any element's points and lines.
        for (context.state = 0; context.state < 2; context.state++) {
            for (Map.Entry<ChartElement, Placement> layer : order) {
                layer.getKey().render(context, context.state);
            }
            for (ChartElement overlay : new ArrayList<ChartElement>(overlays)) {
                overlay.render(context, context.state);
            }
        }
        // The tools paint after all elements, and the legend after the tools, so both end up on
        // top.
        for (Tool tool : getTools()) {
            tool.paint(context);
        }
        drawLegend(g2);
    }

    /** Lines at round coordinates across the view, with their values, and the names of the columns shown. */
    protected void drawGrid(Graphics2D g) {
        g.setStroke(Strokes.thin);
        for (int axis = 0; axis < 2; axis++) {
            double from = axis == 0 ? view.x : view.y;
            double size = axis == 0 ? view.width : view.height;
            // The step is the power of ten just below a quarter of the size: a size of 250 gives
            // 62.5 and a step of 10. The 1e-9 floor keeps log10 off zero or a negative size.
            double step = Math.pow(10, Math.floor(Math.log10(Math.max(size, 1e-9) / 4)));
            // Lines start at the first multiple of step at or above the view's edge.
            for (double v = Math.ceil(from / step) * step; v <= from + size; v += step) {
                int p = (int) (axis == 0 ? scale.getScaleX() * v + scale.getOffsetX() : scale.getScaleY() * v + scale.getOffsetY());
                g.setColor(Color.LIGHT_GRAY);
                if (axis == 0) {
                    g.drawLine(p, 0, p, getHeight());
                } else {
                    g.drawLine(0, p, getWidth(), p);
                }
                g.setColor(Color.DARK_GRAY);
                g.drawString(CsvParser.formatValue(v, size), axis == 0 ? p + 2 : 2, axis == 0 ? getHeight() - 4 : p - 2);
            }
        }
        String names = "";
        for (int i = 0; i < captions.length; i++) {
            names += captions[i] == null ? "" : (names.isEmpty() ? "" : " / ") + captions[i];
        }
        g.drawString(names, 4, 14);
    }

    /** The legend's entries whose names it lists: marker and name, at the top right. */
    protected void drawLegend(Graphics2D g) {
        int y = 8;
        for (int i = 0; i < legend.getSeriesCount(); i++) {
            Series s = legend.getSeries(i);
            // Only series whose names the legend contains get a row, each 16 pixels below the
            // previous one, starting at y 8.
            if (legend.containsName(s.name)) {
                g.setColor(s.color);
                s.shape.draw(g, getWidth() - 110, y + 6, s.size);
                g.setColor(Color.BLACK);
                g.drawString(s.name, getWidth() - 100, y + 11);
                y += 16;
            }
        }
    }
}
