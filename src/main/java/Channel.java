/** Another name of {@link ValueWriter}: the values of a record. */
public class Channel extends ValueWriter {
}
