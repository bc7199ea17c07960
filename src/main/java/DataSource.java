/*
 * Reads a SEG-Y file's layout and its traces on demand. load keeps the text header, reads the
 * binary header's sample interval, sample count and format code, and marks the file valid only
 * when the bytes after the 3600-byte file header split into whole traces. Trace length and trace
 * count are derived from those fields, so load must run before getTraceLength, getTraceCount,
 * export or readRows. export copies the headers and the traces that pass a range test on one
 * header value. readRows seeks each listed trace and turns its schema fields and samples into
 * gather records.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A SEG-Y data file: its 3200-byte text header, its binary header (sample interval,
 * samples per trace, sample format) and its traces of 240 header bytes and samples.
 */
public class DataSource {

    public static final int TEXT_HEADER = 3200;
    /**
     * The file header is the 3200-byte text header followed by the 400-byte binary header; traces
     * start right after it.
     */
    public static final int FILE_HEADER = 3600;
    public static final int TRACE_HEADER = 240;

    protected final ChangeNotifier notifier = new ChangeNotifier();
    protected String path;
    protected long size;
    protected byte[] data;
    protected int sampleInterval;
    protected int sampleCount;
    protected DataFormat format;
    protected boolean valid;

    /** Reads the file's headers and checks that its traces fill it exactly. */
    public void load(String path) {
        this.path = path;
        // Cleared first, so a failed or too-short file leaves the source invalid with no text
        // header rather than keeping the previous file's.
        valid = false;
        data = null;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            size = file.length();
            if (size >= FILE_HEADER) {
                byte[] header = new byte[FILE_HEADER];
                file.readFully(header);
                // Only the text header is kept; the binary header's fields are read into their own
                // fields below.
                data = java.util.Arrays.copyOf(header, TEXT_HEADER);
                // Absolute reads on this buffer index the whole array, so binary header fields are
                // addressed as 3200 plus their offset; reads are big-endian, which is ByteBuffer's
                // default.
                ByteBuffer binary = ByteBuffer.wrap(header, TEXT_HEADER, 400);
                // Masked so the value reads as unsigned: a stored short of -1 gives 65535.
                sampleInterval = binary.getShort(TEXT_HEADER + 16) & 0xffff;
                sampleCount = binary.getShort(TEXT_HEADER + 20) & 0xffff;
                format = DataFormat.fromCode(binary.getShort(TEXT_HEADER + 24));
                // For example, 1000 samples of a 4-byte format make traces of 240 + 4000 = 4240
                // bytes, so a file of 3600 + 10 * 4240 = 46000 bytes is valid with 10 traces,
                // while one more byte makes it invalid.
                valid = format != null && sampleCount > 0 && (size - FILE_HEADER) % getTraceLength() == 0;
            }
        } catch (IOException e) {
            ErrorLog.log(e);
        }
        // Listeners are told after the load whether or not reading succeeded, so they must check
        // isValid.
        notifier.notifyListeners(this, null);
    }

    public boolean isValid() {
        return valid;
    }

    /** The file's size in bytes. */
    public double getSize() {
        return size;
    }

    public boolean hasData() {
        return data != null;
    }

    /** The text header. */
    public byte[] getData() {
        return data;
    }

    public ChangeNotifier getNotifier() {
        return notifier;
    }

    public int getTraceLength() {
        // Header bytes plus each sample at the format's byte width; this needs a format, so it is
        // meaningful only after a load that recognised the code.
        return TRACE_HEADER + sampleCount * format.bytes;
    }

    public int getTraceCount() {
        // An invalid file reports no traces, which ends the loops in export and readRows at once.
        return valid ? (int) ((size - FILE_HEADER) / getTraceLength()) : 0;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public int getSampleInterval() {
        return sampleInterval;
    }

    public DataFormat getFormat() {
        return format;
    }

    /**
     * Writes the file's headers and those of its traces whose 4-byte header value at the
     * given byte position (from 0) lies between min and max.
     */
    public int export(String target, int position, int min, int max) throws IOException {
        int written = 0;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(target)))) {
            byte[] header = new byte[FILE_HEADER];
            in.readFully(header);
            out.write(header);
            // Traces are read in file order straight after the 3600 header bytes, so no seeking is
            // needed.
            byte[] trace = new byte[getTraceLength()];
            for (int i = 0; i < getTraceCount(); i++) {
                in.readFully(trace);
                // The value is a big-endian int at the 0-based byte position inside the trace, and
                // both bounds are inclusive. For example, position 8 with min 100 and max 200
                // keeps traces whose bytes 8 to 11 read 100 through 200.
                int value = ByteBuffer.wrap(trace).getInt(position);
                if (value >= min && value <= max) {
                    out.write(trace);
                    written++;
                }
            }
        }
        return written;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return new File(path).getName();
    }

    protected FieldSchema schema = new FieldSchema();

    public void open(String path) {
        load(path);
    }

    public int getRowCount() {
        return getTraceCount();
    }

    /** The header fields that {@link #readRows} reads. */
    public void setSchema(FieldSchema schema) {
        this.schema = schema;
    }

    /** What the steps after a source know the file by: its path. */
    public String getDescriptor() {
        return path;
    }

    /**
     * Adds to the gather a record for each of the first count traces listed that the file
     * holds: with headers, the values of the schema's fields; with samples, its samples.
     */
    public void readRows(AudioTrackList target, int[] rows, int count, boolean headers, boolean samples)
            throws IOException {
        target.sampleInterval = sampleInterval;
        byte[] trace = new byte[getTraceLength()];
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // Rows are used in the order given, and count must not exceed the array's length. The
            // loop ends at the first listed trace past the file's last one, so later entries are
            // not read even if they lie within the file.
            for (int i = 0; i < count && rows[i] < getTraceCount(); i++) {
                // The cast to long keeps the byte offset from overflowing int in files larger than
                // 2 GB.
                file.seek(FILE_HEADER + (long) rows[i] * trace.length);
                file.readFully(trace);
                ByteBuffer b = ByteBuffer.wrap(trace);
                Record record = target.addRow();
                for (Map.Entry<String, LinkedHashMap<String, FixedRecord>> group : schema.groups.entrySet()) {
                    if (!headers) {
                        break;
                    }
                    for (FixedRecord f : group.getValue().values()) {
                        // Schema offsets count from 1, while ByteBuffer indexes from 0.
                        int at = f.offset - 1;
                        // Short and Float fields read 2 and 4 bytes; any other type is read as a
                        // 4-byte int. Each value is multiplied by the field's scale before it is
                        // stored.
                        double value = f.dataType == ColumnType.Short ? b.getShort(at)
                                : f.dataType == ColumnType.Float ? b.getFloat(at) : b.getInt(at);
                        record.getValues().setDouble(target.getSchema().addColumn(group.getKey(), f.name, f.valueType),
                                value * f.scale);
                    }
                }
                // With samples off, the record gets an empty array rather than null.
                record.samples = new float[samples ? sampleCount : 0];
                for (int s = 0; s < record.samples.length; s++) {
                    int at = TRACE_HEADER + s * format.bytes;
                    // Any format other than the four listed is read as a 4-byte IEEE float.
                    switch (format) {
                        case IbmFloat:
                            record.samples[s] = ibm(b.getInt(at));
                            break;
                        case Int32:
                            record.samples[s] = b.getInt(at);
                            break;
                        case Int16:
                            record.samples[s] = b.getShort(at);
                            break;
                        case Int8:
                            record.samples[s] = b.get(at);
                            break;
                        default:
                            record.samples[s] = b.getFloat(at);
                    }
                }
            }
        }
    }

    /** The value of an IBM single-precision float. */
    protected static float ibm(int bits) {
        // The low 24 bits are a fraction in [0, 1), the next 7 bits an exponent of 16 biased by
        // 64, and the top bit the sign. For example, exponent 65 with fraction bits 0x100000 gives
        // 1/16 * 16^1 = 1.
        double mantissa = (bits & 0x00ffffff) / (double) 0x01000000;
        double value = mantissa * Math.pow(16, ((bits >>> 24) & 0x7f) - 64);
        return (float) (bits < 0 ? -value : value);
    }
}
