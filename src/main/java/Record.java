/**
 * One record (trace) of a gather: its attribute values, its samples, whether it is
 * selected, and its id (the row of the table it was loaded from).
 */
public class Record {

    protected final Channel values = new Channel();
    public float[] samples = new float[0];
    public boolean selected;
    public String id = "";

    public ValueWriter getValues() {
        return values;
    }

    public ValueWriter getAttributes() {
        return values;
    }

    public ValueWriter getHeader() {
        return values;
    }

    public ValueWriter fields() {
        return values;
    }

    public ValueWriter getFields() {
        return values;
    }

    public Channel getChannel() {
        return values;
    }

    /** The samples, as a series. */
    public Spectrum getSpectrum() {
        return new Spectrum(this);
    }

    public Spectrum data() {
        return getSpectrum();
    }

    public String getId() {
        return id;
    }
}
