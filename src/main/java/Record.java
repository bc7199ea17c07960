import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * One record (trace) of a gather: its attribute values, its samples with the time of the
 * first and the step between them, and whether it is selected, flagged by a check or
 * marked, or dead, muted or killed, and its id. In a tile file a record keeps its index, count and
 * indent with its samples.
 */
public class Record implements MapEntry {

    protected final CTChannel values = new CTChannel();
    public float[] samples = new float[0];
    public boolean selected, flagged, marked;
    public String id = "";
    public boolean dead, muted, killed;
    /** What the layered time corrections ({@link CostAdjuster}) keep of the record: whether it lies on a layer, its terms. */
    public boolean matched;
    public float firstPassValue, scale, offset, ratio;
    /** The least and greatest value the samples are shown between. */
    public float minValue, maxValue;
    /** The gather that made the record, whose sample interval its samples have. */
    protected AudioTrackList gather;
    public double start;
    public double step;

    // A tile record's values, beside its samples.
    public int index;
    public int count;
    public int indent;
    /** The bytes the record was read from, where they are kept. */
    public java.nio.ByteBuffer buffer;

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
        this.samples = Arrays.copyOf(samples, divisionCount * divisionSize);
    }

    /** Reads a tile record as {@link #write} writes it. */
    public Record(RandomAccessFile file) throws Exception {
        index = file.readInt();
        count = file.readInt();
        indent = file.readInt();
        start = file.readDouble();
        step = file.readDouble();
        samples = new float[file.readInt()];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = file.readFloat();
        }
    }

    /** Writes the tile record: index, count, indent, start, step, the count of samples and the samples. */
    public void write(RandomAccessFile file) throws Exception {
        file.writeInt(index);
        file.writeInt(count);
        file.writeInt(indent);
        file.writeDouble(start);
        file.writeDouble(step);
        file.writeInt(samples.length);
        for (float value : samples) {
            file.writeFloat(value);
        }
    }

    /** Copies the tile record's samples into the array, as many as it holds. */
    public void copyValues(float[] target) {
        System.arraycopy(samples, 0, target, 0, Math.min(samples.length, target.length));
    }

    public ValueWriter getValues() {
        return values;
    }

    @Override
    public ValueWriter getWriter() {
        return values;
    }

    @Override
    public ValueWriter attributes() {
        return values;
    }

    @Override
    public SampleBuffer samples() {
        return new SampleBuffer(this);
    }

    public ValueWriter getAttributes() {
        return values;
    }

    public ValueWriter getHeader() {
        return values;
    }

    public Channel getChannel() {
        return values;
    }

    public ValueWriter fields() {
        return values;
    }

    public CTChannel getData() {
        return values;
    }

    /** Whether it holds samples. */
    public boolean hasSpectrum() {
        return samples.length > 0;
    }

    public boolean hasData() {
        return hasSpectrum();
    }

    public boolean hasSignal() {
        return hasSpectrum();
    }

    /** Its samples as a series. */
    public Spectrum getSpectrum() {
        return new Spectrum(this);
    }

    public Spectrum getSignal() {
        return getSpectrum();
    }

    public Spectrum data() {
        return getSpectrum();
    }

    /** The row of the table it was loaded from. */
    public String getId() {
        return id;
    }

    /** Whether it takes part in an analysis: it is neither dead, muted nor killed. */
    public boolean isUsable() {
        return !(dead || muted || killed);
    }

    public boolean isValid() {
        return isUsable();
    }

    public Channel channels() {
        return getChannel();
    }

    public Spectrum signal() {
        return getSpectrum();
    }

    public ValueWriter getFields() {
        return values;
    }

    /** Its samples as a series, with the range they are shown between. */
    public Spectrum getTrace() {
        return getSpectrum();
    }
}
