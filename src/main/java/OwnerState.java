/** The name and mode that a {@link NameInputPanel} fills in for its owner. */
public class OwnerState {

    public String name = "";
    public AnisotropyMode mode = AnisotropyMode.Normal;
}
