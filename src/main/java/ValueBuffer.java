/** What a field's values are buffered in; nothing in the program reads it. */
public class ValueBuffer {
}
