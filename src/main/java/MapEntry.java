/** Another name of a gather's {@link Record}: its attribute values and its samples. */
public interface MapEntry {

    ValueWriter getWriter();

    ValueWriter attributes();

    SampleBuffer samples();
}
