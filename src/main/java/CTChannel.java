/** Another name of {@link ValueWriter}: a record's attribute values. */
public class CTChannel extends Channel {
}
