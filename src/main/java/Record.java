/** One record (trace) of a gather: its attribute values. */
public class Record {

    protected final ValueWriter values = new ValueWriter();

    public ValueWriter getValues() {
        return values;
    }

    public ValueWriter getFields() {
        return values;
    }

    protected Trace trace;

    public Trace getTrace() {
        if (trace == null) {
            trace = new Trace();
        }
        return trace;
    }
}
