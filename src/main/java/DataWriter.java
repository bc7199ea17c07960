import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Writes the processed traces of a transect's points to the file at its path: the value
 * they were made with, the sizes of a record's header and of a record, the time between
 * samples and their count; then each record, its header bytes (those it was read with,
 * where kept) with the scale at byte 12, and its samples times the scale as shorts. It is
 * ready once a file is written whole, or found at the start.
 */
public class DataWriter {

    protected final String path;
    protected boolean ready;
    protected double value;
    protected int headerSize;
    protected int sampleCount;
    protected DataOutputStream out;

    public DataWriter(String path) {
        this.path = path;
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            value = in.readDouble();
            ready = true;
        } catch (Exception e) {
            // none written yet
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** The value the file was made with. */
    public double getCurrentValue() {
        return value;
    }

    /** Starts the file anew. */
    public void initialize(double value, int headerSize, int recordSize, float step, int sampleCount) throws Exception {
        ready = false;
        this.value = value;
        this.headerSize = headerSize;
        this.sampleCount = sampleCount;
        out = new DataOutputStream(new FileOutputStream(path));
        out.writeDouble(value);
        out.writeInt(headerSize);
        out.writeInt(recordSize);
        out.writeFloat(step);
        out.writeInt(sampleCount);
    }

    public void write(AudioTrackList gather) throws Exception {
        for (int i = 0; i < gather.size(); i++) {
            Record record = gather.get(i);
            ByteBuffer header = ByteBuffer.allocate(headerSize);
            if (record.buffer != null) {
                header.put(record.buffer.array(), 0, Math.min(headerSize, record.buffer.capacity()));
            }
            float scale = 30000f / Math.max(record.signal().getMaximum(), 1e-20f);
            header.putFloat(12, scale);
            out.write(header.array());
            for (int s = 0; s < sampleCount; s++) {
                out.writeShort(s < record.samples.length ? (int) (scale * record.samples[s]) : 0);
            }
        }
    }

    public void finish() throws Exception {
        out.close();
        ready = true;
    }
}
