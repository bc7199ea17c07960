/** Another name of {@link CsvParser}. */
public class TextUtil extends CsvParser {
}
