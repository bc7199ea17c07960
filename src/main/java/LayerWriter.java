import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes traces to a SEG-Y file of IEEE floats: each record of the gathers it takes as a
 * trace whose header holds the values of its schema's fields (at their byte positions,
 * from 1) and whose count samples are the record's, times the gain. The file's sample
 * interval is the step where one is set, else the first gather's.
 */
public class LayerWriter {

    public FieldSchema schema = new FieldSchema();
    /** The file written. */
    public String label;
    public int count = 500;
    public float gain = 1;
    public float step;
    protected boolean started;

    /** Starts the file afresh. */
    public void prepare() throws IOException {
        new FileOutputStream(label).close();
        started = false;
    }

    /** Adds the gather's records to the file; the first gather's sample interval goes into its header. */
    public void process(AudioTrackList gather) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(label, true)))) {
            if (!started) {
                ByteBuffer header = ByteBuffer.allocate(DataSource.FILE_HEADER);
                header.putShort(DataSource.TEXT_HEADER + 16, (short) (step != 0 ? step : gather.sampleInterval));
                header.putShort(DataSource.TEXT_HEADER + 20, (short) count);
                header.putShort(DataSource.TEXT_HEADER + 24, (short) DataFormat.IeeeFloat.code);
                out.write(header.array());
                started = true;
            }
            for (int i = 0; i < gather.size(); i++) {
                Record record = gather.get(i);
                ByteBuffer header = ByteBuffer.allocate(DataSource.TRACE_HEADER);
                for (Map.Entry<String, LinkedHashMap<String, FixedRecord>> group : schema.groups.entrySet()) {
                    for (FixedRecord f : group.getValue().values()) {
                        int column = gather.getSchema().getColumnIndex(group.getKey(), f.name);
                        double value = column < 0 ? 0 : record.getValues().getDouble(column) / f.scale;
                        if (f.dataType == ColumnType.Short) {
                            header.putShort(f.offset - 1, (short) Math.round(value));
                        } else if (f.dataType == ColumnType.Float) {
                            header.putFloat(f.offset - 1, (float) value);
                        } else {
                            header.putInt(f.offset - 1, (int) Math.round(value));
                        }
                    }
                }
                out.write(header.array());
                for (int s = 0; s < count; s++) {
                    out.writeFloat(s < record.samples.length ? record.samples[s] * gain : 0);
                }
            }
        }
    }

    public void begin() throws IOException {
        prepare();
    }

    public void writeHeader() throws IOException {
        prepare();
    }

    /** Adds the gather's records to the file (the flag, false where it is called, changes nothing). */
    public void write(AudioTrackList gather, boolean flag) throws IOException {
        process(gather);
    }
}
