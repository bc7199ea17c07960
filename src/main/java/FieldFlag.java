/** How a header field's value is packed. */
public enum FieldFlag {
    None
}
