/** Another name of {@link ComboBox}. */
public class OptionBox extends ComboBox {
}
