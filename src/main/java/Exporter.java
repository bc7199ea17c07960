/** Another name of {@link LayerWriter}. */
public class Exporter extends LayerWriter {
}
