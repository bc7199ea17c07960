/** One record (trace) of a gather: its attribute values, its samples, and whether it is selected. */
public class Record {

    protected final ValueWriter values = new ValueWriter();
    public float[] samples = new float[0];
    public boolean selected;

    public ValueWriter getValues() {
        return values;
    }
}
