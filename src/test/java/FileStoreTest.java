/*
 * Runs the chain's sort and block file steps on a project opened through the program's start.
 * chainOf empties the chain, adds the given steps through the menu and then the last one, and
 * returns that last step so the test can set its fields. The tests set those fields on the event
 * thread, run the chain and read its output. The block file is written by a chain of a SEG-Y
 * source and a writer, then read back by a chain of a single block step. The grid test rewrites
 * that file by hand and runs the same reader again.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The file stores as the processing chain runs them, on a project opened from the program's start. */
class FileStoreTest {

    File work;
    ChainPanel chain;

    @BeforeEach
    void setUp() throws Exception {
        work = TestData.workDir();
        TestData.project(work, "alpha");
        ProjectFrame frame = Gui.openProject(work, "alpha");
        chain = Gui.tool(frame, "Processing chain", ChainPanel.class);
    }

    @AfterEach
    void tearDown() throws Exception {
        // Steps are cleared before the windows close, so the shared chain starts empty for the
        // next test.
        AppContext.getInstance().getChain().steps.clear();
        Gui.closeAll();
    }

    /** Starts the chain anew with the steps, and gives the last. */
    <T extends BasePanel> T chainOf(Class<T> last, Class<?>... steps) throws Exception {
        // Cleared first, so steps from an earlier call in the same test do not stay in front of
        // the new ones.
        AppContext.getInstance().getChain().steps.clear();
        for (Class<?> step : steps) {
            ChainTest.add(chain, step.asSubclass(BasePanel.class));
        }
        ChainTest.add(chain, last);
        DataSource2 all = AppContext.getInstance().getChain();
        return last.cast(all.get(all.getCount() - 1));
    }

    static AudioTrackList output() {
        return AppContext.getInstance().getChain().getOutput();
    }

    @Test
    void recordsAreSortedByTwoIntOrLongColumns() throws Exception {
        SortStep sort = chainOf(SortStep.class, Flags3.class);
        Gui.onEdt(() -> {
            sort.firstField.setText("receiver");
            sort.secondField.setText("source");
        });
        ChainTest.run(chain);
        // Each record reads as receiver/source, sorted by receiver and then by source, ascending.
        assertEquals("10/1 10/2 10/3 11/1 ", order());
        Gui.onEdt(() -> {
            sort.secondField.setText("offset");
            sort.longBox.setSelected(true);
        });
        ChainTest.run(chain);
        // With offset as the second key, read as long, the sources within receiver 10 come out
        // reversed, so the order now follows offset.
        assertEquals("10/3 10/2 10/1 11/3 ", order());
    }

    /** The receiver and source of the output's first four records. */
    static String order() {
        AudioTrackList sorted = output();
        String order = "";
        for (int i = 0; i < 4; i++) {
            ValueWriter v = sorted.get(i).getValues();
            // Columns are looked up by name in the output, so the reading does not depend on
            // column positions.
            order += v.getInt(sorted.column("receiver")) + "/" + v.getInt(sorted.column("source")) + " ";
        }
        return order;
    }

    /** Writes the SEG-Y traces through the chain into the block file, and reads them back as the chain's source. */
    BlockStep writeAndReadBack(File blocks, boolean sampleBlocks) throws Exception {
        BlockStep writer = chainOf(BlockStep.class, FileBatchSource.class);
        File segy = TestData.segy(Files.createTempFile("line", ".sgy").toFile(), 1200, 10);
        Gui.onEdt(() -> {
            chain.call(chain, segy.getPath());
            writer.fileField.setText(blocks.getPath());
            // The sample-block setting used to write is set again on the reader below.
            writer.samplesBox.setSelected(sampleBlocks);
        });
        ChainTest.run(chain);
        BlockStep reader = chainOf(BlockStep.class);
        Gui.onEdt(() -> {
            reader.fileField.setText(blocks.getPath());
            reader.samplesBox.setSelected(sampleBlocks);
            // The output is cleared before the read run, so the size and values checked next can
            // come only from what the block step read.
            AppContext.getInstance().getChain().output = null;
        });
        ChainTest.run(chain);
        AudioTrackList last = output();
        // 200 records ending with trace 1199: the output holds the last part read of the 1200
        // traces.
        assertEquals(200, last.size());
        assertEquals(1000, last.sampleInterval);
        assertEquals(1199.05f, last.get(199).samples[5], 1e-4);
        assertEquals(100, chain.progressBar.getValue());
        return reader;
    }

    @Test
    void gridRecordsOfEachTypeAreWrittenAndReadBack() throws Exception {
        File blocks = new File(work, "grid.bin");
        writeAndReadBack(blocks, false);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(blocks))) {
            // Two grid records replace the file's content. Each has a tag, a type, the grid's 2 x
            // 3 size and a double 5; type 1001 adds a double 2000. Each then ends with six floats
            // counting up from the type.
            for (int type = 1000; type <= 1001; type++) {
                out.writeInt(BlockStep.GRID);
                out.writeInt(type);
                out.writeInt(2);
                out.writeInt(3);
                out.writeDouble(5);
                if (type == 1001) {
                    out.writeDouble(2000);
                }
                for (int i = 0; i < 6; i++) {
                    out.writeFloat(type + i);
                }
            }
        }
        // The reader's fields still hold the path, so running again reads the rewritten file.
        ChainTest.run(chain);
        assertEquals(2000, output().sampleInterval);
        // The output follows the last record: its 2000 becomes the sample interval, and record 1
        // is that grid's second row, 1004 to 1006.
        assertArrayEquals(new float[] { 1004, 1005, 1006 }, output().get(1).samples);
        assertEquals(100, chain.progressBar.getValue());
    }

    @Test
    void sampleBlocksAreWrittenAndReadBack() throws Exception {
        writeAndReadBack(new File(work, "samples.bin"), true);
    }
}
