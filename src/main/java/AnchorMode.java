/** Where the corrections are taken to: a fixed elevation, or a fixed depth below the first layer's top. */
public enum AnchorMode {
    FixedElevation("Fixed elevation"), FixedDepth("Fixed depth");

    public final String Description;

    AnchorMode(String description) {
        Description = description;
    }
}
