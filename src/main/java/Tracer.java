/** Follows the trace a view draws. */
public class Tracer {

    protected Trace trace;

    public void setTrace(Trace trace) {
        this.trace = trace;
    }
}
