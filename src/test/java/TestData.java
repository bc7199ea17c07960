import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Data files and work directories that tests make for themselves. */
final class TestData {

    private TestData() {
    }

    /** A fresh work directory, which the program then uses. */
    static File workDir() throws IOException {
        File dir = Files.createTempDirectory("work").toFile();
        System.setProperty("seismic.workdir", dir.getPath());
        return dir;
    }

    /**
     * Writes a SEG-Y file of IEEE float traces: text header lines "C n", trace i with
     * sequence number i+1 (byte 1), CDP 100+i (byte 21), source X 1000+10i (byte 73) and
     * samples i + s/100.
     */
    static File segy(File file, int traces, int samples) throws IOException {
        return segy(file, traces, samples, (i, s) -> i + s / 100f);
    }

    /** The value of sample s of trace i. */
    interface Samples {
        float at(int trace, int sample);
    }

    /** Writes a SEG-Y file as {@link #segy(File, int, int)} does, with the samples given. */
    static File segy(File file, int traces, int samples, Samples values) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            for (int line = 0; line < 40; line++) {
                out.writeBytes(String.format("%-80s", "C" + (line + 1) + " test line"));
            }
            byte[] binary = new byte[400];
            binary[16] = 0x03;
            binary[17] = (byte) 0xE8;
            binary[20] = (byte) (samples >> 8);
            binary[21] = (byte) samples;
            binary[25] = 5;
            out.write(binary);
            for (int i = 0; i < traces; i++) {
                byte[] header = new byte[240];
                java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(header);
                h.putInt(0, i + 1);
                h.putInt(20, 100 + i);
                h.putInt(72, 1000 + 10 * i);
                h.putShort(114, (short) samples);
                h.putShort(116, (short) 1000);
                out.write(header);
                for (int s = 0; s < samples; s++) {
                    out.writeFloat(values.at(i, s));
                }
            }
        }
        return file;
    }

    /**
     * Makes the project folder with three tables: "sources" (id 1-3 at x 0, 100,
     * 200), "receivers" (id 10-14 at x 0-400) and "data" (a trace for each pair:
     * x, y the midpoint, z, t, offset, source, receiver and amp).
     */
    static File project(File work, String name) throws Exception {
        File folder = new File(work, name);
        folder.mkdirs();
        String path = folder.getPath() + File.separator;
        DataTableImpl sources = table("sources", "id", ColumnType.Int, "x", ColumnType.Double, "y", ColumnType.Double);
        for (int i = 0; i < 3; i++) {
            row(sources, 1 + i, 100.0 * i, 0.0);
        }
        DataTableImpl receivers = table("receivers", "id", ColumnType.Int, "x", ColumnType.Double, "y", ColumnType.Double);
        for (int i = 0; i < 5; i++) {
            row(receivers, 10 + i, 100.0 * i, 0.0);
        }
        DataTableImpl data = table("data", "x", ColumnType.Double, "y", ColumnType.Double, "z", ColumnType.Double,
                "t", ColumnType.Double, "offset", ColumnType.Double, "source", ColumnType.Int, "receiver", ColumnType.Int,
                "amp", ColumnType.Float);
        for (int s = 0; s < 3; s++) {
            for (int r = 0; r < 5; r++) {
                row(data, 50.0 * (s + r), 0.0, 1.0 * r, 0.5, 100.0 * (r - s), 1 + s, 10 + r, 0f);
            }
        }
        sources.save(path);
        receivers.save(path);
        data.save(path);
        return folder;
    }

    /**
     * Writes the project's model grid table "model" of inlines and crosslines from 1: surface 5,
     * the sample at depth 0 1000 + 100 inline + 10 crossline, at depth 10 a thousand more.
     */
    static void model(File folder, int inlines, int crosslines) throws Exception {
        DataTableImpl model = table("model", "inline", ColumnType.Int, "crossline", ColumnType.Int, "surface",
                ColumnType.Double, "0", ColumnType.Float, "10", ColumnType.Float);
        for (int il = 1; il <= inlines; il++) {
            for (int xl = 1; xl <= crosslines; xl++) {
                row(model, il, xl, 5.0, 1000 + 100 * il + 10 * xl, 2000 + 100 * il + 10 * xl);
            }
        }
        model.save(folder.getPath() + File.separator);
    }

    static DataTableImpl table(String name, Object... columns) throws Exception {
        DataTableImpl table = new DataTableImpl(name);
        for (int i = 0; i < columns.length; i += 2) {
            table.addColumn((String) columns[i], (ColumnType) columns[i + 1]);
        }
        return table;
    }

    static void row(DataTable table, Object... values) throws Exception {
        int row = table.addRow();
        for (int col = 0; col < values.length; col++) {
            table.setText(row, col, values[col].toString());
        }
    }
}
