/** Another name of {@link FieldParser}. */
public class InputUtils extends FieldParser {
}
