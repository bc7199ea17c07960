import java.io.RandomAccessFile;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A file of binary blocks in the chain, a gather each: grid records ({@link ImageRecord},
 * a column of the grid for each record, its samples down the rows, the sample interval as
 * the scale and the records' start as the origin's Y) or sample blocks ({@link SampleSet},
 * a row for each sample: the record, the sample, its time in ms and its value). As a later
 * step it writes each gather it is given (the file is made anew at the start of a run); as
 * the chain's source it reads the gathers back, one a block.
 */
public class BlockStep extends BasePanel {

    /** The number that opens each grid record of the program's files. */
    public static final int GRID = 876400;

    protected final JTextField fileField = new JTextField(20);
    protected final JCheckBox samplesBox = new JCheckBox("Sample blocks");
    protected String path = "";
    protected boolean sampleBlocks;
    protected boolean fresh;
    protected AudioTrackList input;
    protected final AudioTrackList gather = new AudioTrackList();
    protected RandomAccessFile file;

    public BlockStep() {
        category = "Files";
    }

    @Override
    public String getTitle() {
        return "Grid and sample blocks";
    }

    @Override
    public void saveSettings() {
        path = fileField.getText().trim();
        sampleBlocks = samplesBox.isSelected();
    }

    @Override
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public JComponent buildPanel() {
        FormRow form = new FormRow(0, null);
        form.setRow(0, new JLabel("File"), fileField);
        form.setRow(1, new JLabel(" "), samplesBox);
        return form;
    }

    @Override
    public void prepare() {
        super.prepare();
        fresh = true;
    }

    /** The gather given last, or as the chain's source the gather read last. */
    @Override
    public AudioTrackList getInput(int index) {
        return input == null ? gather : input;
    }

    /** Writes the gather as a block at the end of the file. */
    @Override
    protected void compute(AudioTrackList given) throws Exception {
        input = given;
        try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
            if (fresh) {
                out.setLength(0);
                fresh = false;
            }
            out.seek(out.length());
            int height = given.size() == 0 ? 0 : given.get(0).samples.length;
            if (sampleBlocks) {
                SampleSet set = new SampleSet(Workspace.getInstance(), 0, 0);
                set.count = given.size() * height;
                set.intValuesA = new int[set.count];
                set.intValuesB = new int[set.count];
                set.floatValuesA = new float[set.count];
                set.floatValuesB = new float[set.count];
                for (int row = 0; row < set.count; row++) {
                    Record record = given.get(row / height);
                    set.intValuesA[row] = row / height;
                    set.intValuesB[row] = row % height;
                    set.floatValuesA[row] = (float) (record.start + row % height * given.sampleInterval / 1000.0);
                    set.floatValuesB[row] = row % height < record.samples.length ? record.samples[row % height] : 0;
                }
                set.save(out);
            } else {
                ImageRecord grid = new ImageRecord(new DebugFlags2());
                grid.config.magic = GRID;
                grid.width = given.size();
                grid.height = height;
                grid.scale = given.sampleInterval;
                grid.originY = given.size() == 0 ? 0 : given.get(0).start;
                grid.values = new float[grid.width * height];
                for (int i = 0; i < grid.width; i++) {
                    float[] samples = given.get(i).samples;
                    System.arraycopy(samples, 0, grid.values, i * height, Math.min(height, samples.length));
                }
                grid.write(out);
            }
        }
    }

    @Override
    public boolean start() {
        saveSettings();
        try {
            file = new RandomAccessFile(path, "r");
            return file.length() > 0;
        } catch (Exception e) {
            ErrorLog.log(e);
            return false;
        }
    }

    /** Reads the next block into the gather; at the end closes the file. */
    @Override
    public boolean advance() {
        try {
            if (file.getFilePointer() >= file.length()) {
                file.close();
                return false;
            }
            gather.reset(true);
            if (sampleBlocks) {
                SampleSet set = new SampleSet(Workspace.getInstance(), file);
                for (int row = 0; row < set.count; row++) {
                    while (gather.size() <= set.intValuesA[row]) {
                        gather.addRow();
                    }
                    Record record = gather.get(set.intValuesA[row]);
                    if (record.samples.length <= set.intValuesB[row]) {
                        record.samples = Arrays.copyOf(record.samples, set.intValuesB[row] + 1);
                    }
                    record.samples[set.intValuesB[row]] = set.floatValuesB[row];
                    if (set.intValuesB[row] == 0) {
                        record.start = set.floatValuesA[row];
                    }
                }
                if (set.count > 1 && set.intValuesB[1] == 1) {
                    gather.sampleInterval = Math.round((set.floatValuesA[1] - set.floatValuesA[0]) * 1000);
                }
            } else {
                ImageRecord grid = new ImageRecord(new DebugFlags2());
                grid.config.magic = GRID;
                long at = file.getFilePointer();
                file.seek(at + 8);
                grid.config.valueCount = file.readInt() * file.readInt();
                file.seek(at);
                grid.read(file);
                gather.sampleInterval = (int) Math.round(grid.scale);
                for (int i = 0; i < grid.width; i++) {
                    Record record = gather.addRow();
                    record.samples = Arrays.copyOfRange(grid.values, i * grid.height, (i + 1) * grid.height);
                    record.start = grid.originY;
                }
            }
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            return false;
        }
    }

    @Override
    public AudioTrackList getBatch() {
        return gather;
    }

    @Override
    public double getProgress() {
        try {
            return 100.0 * file.getFilePointer() / file.length();
        } catch (Exception e) {
            return 0;
        }
    }
}
