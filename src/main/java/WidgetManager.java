/*
 * Creates a widget by reflection through its no-argument constructor, puts it in a frame on the
 * desktop, shows it and selects it. On any failure the error is logged and null is returned.
 */
import javax.swing.JComponent;

/** Opens widgets by class name, each in a {@link ComponentFrame} on the main window's desktop. */
public class WidgetManager {

    protected final DesktopManager desktop;

    public WidgetManager(DesktopManager desktop) {
        this.desktop = desktop;
    }

    public ComponentFrame openWidget(String className, String title, String caption, boolean closable) {
        try {
            JComponent widget = (JComponent) Class.forName(className).getDeclaredConstructor().newInstance();
            // A null or empty title falls back to the caption.
            ComponentFrame frame = new ComponentFrame(widget, title != null && !title.isEmpty() ? title : caption);
            frame.setClosable(closable);
            desktop.add(frame);
            frame.setVisible(true);
            frame.setSelected(true);
            return frame;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }
}
