import java.util.Arrays;

/** The samples of a {@link Record}, with the time of the first and the step between them. */
public class SampleBuffer {

    protected final Record record;

    public SampleBuffer(Record record) {
        this.record = record;
    }

    public int size() {
        return record.samples.length;
    }

    /** Copies the samples into the array, as many as fit. */
    public void copyTo(float[] target) {
        System.arraycopy(record.samples, 0, target, 0, Math.min(size(), target.length));
    }

    /** Takes the first count values of the array as the samples. */
    public void setValues(float[] values, int count) {
        record.samples = Arrays.copyOf(values, count);
    }

    public double getStart() {
        return record.start;
    }

    public void setStart(double start) {
        record.start = start;
    }

    public double getStep() {
        return record.step;
    }

    public void setStep(double step) {
        record.step = step;
    }
}
