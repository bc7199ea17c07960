/**
 * One record (trace) of a gather: its attribute values, its samples, and whether it is
 * selected, flagged by a check or marked, or dead, muted or killed.
 */
public class Record {

    protected final CTChannel values = new CTChannel();
    public float[] samples = new float[0];
    public boolean selected, flagged, marked;
    public boolean dead, muted, killed;
    /** The least and greatest value the samples are shown between. */
    public float minValue, maxValue;
    /** The gather that made the record, whose sample interval its samples have. */
    protected AudioTrackList gather;

    public ValueWriter getValues() {
        return values;
    }

    public ValueWriter getAttributes() {
        return values;
    }

    public ValueWriter getHeader() {
        return values;
    }

    public ValueWriter getChannel() {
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

    /** Whether it takes part in an analysis: it is neither dead, muted nor killed. */
    public boolean isUsable() {
        return !(dead || muted || killed);
    }

    public ValueWriter getFields() {
        return values;
    }

    /** Its samples as a series, with the range they are shown between. */
    public Spectrum getTrace() {
        return getSpectrum();
    }
}
