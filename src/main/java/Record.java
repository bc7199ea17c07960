import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * One record (trace) of a gather: its attribute values, its samples with the time of the
 * first and the step between them, and whether it is selected. In a tile file a record
 * keeps its index, count and indent and its samples in whole divisions of samples.
 */
public class Record implements MapEntry {

    protected final ValueWriter columns = new ValueWriter();
    public float[] samples = new float[0];
    public boolean selected;
    public double start;
    public double step;

    // A tile record's values: its header values and its samples.
    public int index;
    public int count;
    public int indent;
    public float[] values;

    public Record() {
    }

    /** A tile record of the samples, padded with zeros to the given count of divisions of the given size. */
    public Record(int index, int count, int indent, double start, double step, int divisionCount, int divisionSize,
            float[] samples) {
        this.index = index;
        this.count = count;
        this.indent = indent;
        this.start = start;
        this.step = step;
        values = Arrays.copyOf(samples, divisionCount * divisionSize);
    }

    /** Reads a tile record as {@link #write} writes it. */
    public Record(RandomAccessFile file) throws Exception {
        index = file.readInt();
        count = file.readInt();
        indent = file.readInt();
        start = file.readDouble();
        step = file.readDouble();
        values = new float[file.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = file.readFloat();
        }
    }

    /** Writes the tile record: index, count, indent, start, step, the count of samples and the samples. */
    public void write(RandomAccessFile file) throws Exception {
        file.writeInt(index);
        file.writeInt(count);
        file.writeInt(indent);
        file.writeDouble(start);
        file.writeDouble(step);
        file.writeInt(values.length);
        for (float value : values) {
            file.writeFloat(value);
        }
    }

    /** Copies the tile record's samples into the array, as many as it holds. */
    public void copyValues(float[] target) {
        System.arraycopy(values, 0, target, 0, Math.min(values.length, target.length));
    }

    public ValueWriter getValues() {
        return columns;
    }

    @Override
    public ValueWriter getWriter() {
        return columns;
    }

    @Override
    public ValueWriter attributes() {
        return columns;
    }

    @Override
    public SampleBuffer samples() {
        return new SampleBuffer(this);
    }
}
