import java.util.Arrays;

/**
 * A record's sampled series: its samples from the record's start time, one every step of
 * the record or, without one, every sample interval of its gather (given in microseconds;
 * here in milliseconds).
 */
public class Spectrum {

    protected final Record record;

    public Spectrum(Record record) {
        this.record = record;
    }

    public int getLength() {
        return record.samples.length;
    }

    public int getSize() {
        return getLength();
    }

    public int size() {
        return getLength();
    }

    public int getCount() {
        return getLength();
    }

    /** The greatest magnitude of the samples. */
    public float getMaximum() {
        float max = 0;
        for (float v : record.samples) {
            max = Math.max(max, Math.abs(v));
        }
        return max;
    }

    /** Copies the samples into the array, as many as it holds. */
    public void getValues(float[] target) {
        System.arraycopy(record.samples, 0, target, 0, Math.min(target.length, record.samples.length));
    }

    public void getData(float[] target) {
        getValues(target);
    }

    public void copyTo(float[] target) {
        getValues(target);
    }

    public void read(float[] target) {
        getValues(target);
    }

    public void fill(float[] target) {
        getValues(target);
    }

    /** Makes the first count values of the array the samples. */
    public void setValues(float[] values, int count) {
        record.samples = Arrays.copyOf(values, count);
    }

    public void setData(float[] values, int count) {
        setValues(values, count);
    }

    public void copyFrom(float[] values, int count) {
        setValues(values, count);
    }

    public void set(float[] values, int count) {
        setValues(values, count);
    }

    public void setInterval(float interval) {
        setStep(interval);
    }

    public void setSamples(float[] values, int count) {
        setValues(values, count);
    }

    public void loadSamples(float[] values, int count) {
        setValues(values, count);
    }

    public void setMinValue(float value) {
        record.minValue = value;
    }

    public void setMaxValue(float value) {
        record.maxValue = value;
    }

    /** The time of the first sample, in milliseconds. */
    public float getStart() {
        return (float) record.start;
    }

    public void setStart(double start) {
        record.start = start;
    }

    /** The time between samples, in milliseconds: the record's own, else its gather's sample interval. */
    public float getStep() {
        return record.step > 0 ? (float) record.step : record.gather == null ? 1 : record.gather.sampleInterval / 1000f;
    }

    public void setStep(double step) {
        record.step = step;
    }

    public double getBinWidth() {
        return getStep();
    }

    public double getResolution() {
        return getStep();
    }

    public double getInterval() {
        return getStep();
    }

    /** The time between samples, in seconds. */
    public double getTimestamp() {
        return getStep() / 1000.0;
    }

    /** The samples a second. */
    public double getSampleRate() {
        return 1000.0 / getStep();
    }

    /** Moves the samples in time by the milliseconds, later when positive. */
    public void shift(float milliseconds) {
        record.start += milliseconds;
    }
}
