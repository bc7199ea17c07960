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
                    out.writeFloat(i + s / 100f);
                }
            }
        }
        return file;
    }
}
