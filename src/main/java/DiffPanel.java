import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows the two gathers of a {@link ComparePane}, each under its file's name: a record is
 * a column, its samples run downwards, each coloured by the palette. In the toggle mode
 * the gather that the order names (0 the first, 1 the second) fills the panel; side by
 * side the first stands on the left, the second on the right.
 */
public class DiffPanel extends JComponent {

    public CompareMode mode = CompareMode.Toggle;
    public int order;
    public final PaletteSource palette = new PaletteSource(0, 1);
    protected final String[] names = new String[2];
    protected final AudioTrackList[] entries = new AudioTrackList[2];

    public DiffPanel(ComparePane pane) {
        setPreferredSize(new Dimension(600, 400));
    }

    public void clear() {
        setEntry(0, null, null);
        setEntry(1, null, null);
        repaint();
    }

    public void setEntry(int side, String name, AudioTrackList entry) {
        names[side] = name;
        entries[side] = entry;
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (mode == CompareMode.SideBySide) {
            paintEntry(g, 0, 0, getWidth() / 2);
            paintEntry(g, 1, getWidth() / 2, getWidth() - getWidth() / 2);
        } else {
            paintEntry(g, order, 0, getWidth());
        }
    }

    protected void paintEntry(Graphics g, int side, int x, int width) {
        g.setColor(Color.BLACK);
        g.drawString(names[side] == null ? "" : names[side], x + 5, 15);
        AudioTrackList entry = entries[side];
        int count = 0;
        for (int i = 0; entry != null && i < entry.size(); i++) {
            count = Math.max(count, entry.get(i).samples.length);
        }
        if (count == 0) {
            return;
        }
        BufferedImage image = new BufferedImage(entry.size(), count, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < entry.size(); i++) {
            float[] samples = entry.get(i).samples;
            for (int t = 0; t < samples.length; t++) {
                image.setRGB(i, t, palette.colorOf(samples[t]).getRGB());
            }
        }
        g.drawImage(image, x + 5, 20, width - 10, getHeight() - 25, null);
    }
}
