import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The trace tiles of the current project ({@link TileDirectory}, in the folder "tiles" of
 * the project) in the chain. As a later step it sorts the traces of each gather it is
 * given into tiles by position (the folder is emptied at the start of each run); as the
 * chain's source it reads the tile nearest the point given, then the next ones (or the
 * previous ones), one tile a gather, until each tile was read once.
 */
public class TileStep extends BasePanel {

    protected final JTextField sizeField = new JTextField("1000", 8);
    protected final JTextField radiusField = new JTextField("1000", 8);
    protected final JTextField xField = new JTextField("0", 8);
    protected final JTextField yField = new JTextField("0", 8);
    protected final JCheckBox previousBox = new JCheckBox("Previous tiles");
    protected double tileSize, radius, x, y;
    protected boolean previous;
    protected TileDirectory directory;
    protected TileDirectory importer;
    protected final DataSink gather = new DataSink();
    protected AudioTrackList input;
    protected int read;

    public TileStep() {
        category = "Files";
    }

    @Override
    public String getTitle() {
        return "Trace tiles";
    }

    /** The tile folder, which it makes when missing. */
    protected String folder() {
        String folder = AppContext.getInstance().getDataFolder() + "tiles";
        new File(folder).mkdirs();
        return folder;
    }

    @Override
    public void saveSettings() {
        tileSize = FieldParser.parseDouble(sizeField, 1000, 1e-6, 1e12);
        radius = FieldParser.parseDouble(radiusField, 1000, 0, 1e12);
        x = FieldParser.parseDouble(xField, 0, -1e12, 1e12);
        y = FieldParser.parseDouble(yField, 0, -1e12, 1e12);
        previous = previousBox.isSelected();
    }

    @Override
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public JComponent buildPanel() {
        FormRow form = new FormRow(0, null);
        form.setRow(0, new JLabel("Tile size"), sizeField);
        form.setRow(1, new JLabel("Search radius"), radiusField);
        form.setRow(2, new JLabel("Point X"), xField);
        form.setRow(3, new JLabel("Point Y"), yField);
        form.setRow(4, new JLabel(" "), previousBox);
        return form;
    }

    @Override
    public void prepare() {
        super.prepare();
        importer = null;
    }

    /** The gather given last, or as the chain's source the gather read last. */
    @Override
    public AudioTrackList getInput(int index) {
        return input == null ? gather : input;
    }

    /** Sorts the gather's traces into the tiles, and writes them. */
    @Override
    protected void compute(AudioTrackList given) throws Exception {
        input = given;
        if (importer == null) {
            importer = new TileDirectory(folder());
            importer.configure(tileSize, radius);
        }
        DataSink sink = new DataSink();
        given.copyTo(sink);
        importer.importPoints(sink);
        importer.saveAll();
    }

    @Override
    public boolean start() {
        saveSettings();
        directory = new TileDirectory(folder());
        read = 0;
        return directory.hasTiles();
    }

    /** Reads the nearest tile first, then the next (or previous) one. */
    @Override
    public boolean advance() {
        if (directory == null || read >= directory.tileCount()) {
            return false;
        }
        gather.reset(true);
        if (read == 0) {
            directory.selectNearest(x, y, gather);
        } else if (previous) {
            directory.selectPrevious(gather);
        } else {
            directory.selectNext(gather);
        }
        read++;
        status = "Tile at " + directory.selectedX + ", " + directory.selectedY;
        return directory.selectedTile != null;
    }

    @Override
    public AudioTrackList getBatch() {
        return gather;
    }

    @Override
    public double getProgress() {
        return directory == null || !directory.hasTiles() ? 0 : 100.0 * read / directory.tileCount();
    }
}
