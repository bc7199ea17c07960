import java.util.Arrays;

/** A record's samples as a series, at an interval. */
public class Spectrum {

    protected final Record record;
    protected float interval;

    public Spectrum(Record record) {
        this.record = record;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    /** Makes the record's samples a copy of the first count values. */
    public void setValues(float[] values, int count) {
        record.samples = Arrays.copyOf(values, count);
    }

    public void set(float[] values, int count) {
        setValues(values, count);
    }
}
