/*
 * All the sizing methods here hand straight to apply, which caps a component's maximum size and
 * left-aligns it, while the two label methods only change a font's style. No state is kept, so the
 * methods can be called in any order and as often as wanted.
 */
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Size rules for components in box layouts. A size of -2 keeps the component at its
 * preferred height, -1 leaves its default size, a positive size is its largest height;
 * with {@code fillWidth} it may take the whole width.
 */
public class LayoutUtil {

    public static final int DEFAULT_SIZE = -1;
    public static final int PREFERRED_SIZE = -2;

    public static void apply(JComponent component, int size, Dimension max, boolean fillWidth) {
        Dimension preferred = component.getPreferredSize();
        // Integer.MAX_VALUE lets a box layout stretch the component across the whole width;
        // otherwise its width stays at its preferred width.
        int width = fillWidth ? Integer.MAX_VALUE : preferred.width;
        // An explicit max wins over size. With size -1 and no max, the maximum size is left
        // untouched. For example, size 30, fillWidth false and preferred 120x22 give a maximum of
        // 120x30.
        if (max != null) {
            component.setMaximumSize(max);
        } else if (size == PREFERRED_SIZE) {
            component.setMaximumSize(new Dimension(width, preferred.height));
        } else if (size > 0) {
            component.setMaximumSize(new Dimension(width, size));
        }
        // This is applied in every case, so components in a vertical box share one left edge
        // whatever their size rule.
        component.setAlignmentX(Component.LEFT_ALIGNMENT);
    }

    public static void arrange(JComponent component, int size, Dimension max, boolean fillWidth) {
        apply(component, size, max, fillWidth);
    }

    public static void constrainSize(JComponent component, int size, Dimension max, boolean fillWidth) {
        apply(component, size, max, fillWidth);
    }

    public static void adjust(JComponent component, int size, Dimension max, boolean fillWidth) {
        apply(component, size, max, fillWidth);
    }

    public static void fixSizes(JComponent component, int size, Dimension max, boolean fillWidth) {
        apply(component, size, max, fillWidth);
    }

    public static void configure(JComponent component, int size, Dimension max, boolean fillWidth) {
        apply(component, size, max, fillWidth);
    }

    public static void install(JComponent component, int size, Dimension max, boolean fillWidth) {
        apply(component, size, max, fillWidth);
    }

    public static void applyLayout(JComponent component, int size, Dimension max, boolean fillWidth) {
        apply(component, size, max, fillWidth);
    }

    /** Sets the label's font style (Font.BOLD, Font.ITALIC or both). */
    public static void constrain(JLabel label, int style) {
        // deriveFont with an int keeps the family and point size and replaces only the style, so
        // Font.PLAIN clears bold and italic.
        label.setFont(label.getFont().deriveFont(style));
    }

    public static void styleLabel(JLabel label, int style) {
        constrain(label, style);
    }

    public static void adjustLayout(JComponent component, int size, Dimension max, boolean fillWidth) {
        apply(component, size, max, fillWidth);
    }
}
