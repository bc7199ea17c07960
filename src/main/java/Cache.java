import java.util.HashMap;

/**
 * Where ResultDialog's target table comes from: the geometry tables or an imported table.
 * It also keeps what the steps of a running chain share: the entries a source leaves for
 * the steps after it (such as the data file it reads), and the mode the chain runs in.
 */
public enum Cache {
    Geometry, Import;

    public static final HashMap<String, Object> entries = new HashMap<String, Object>();
    public static Mode mode = Mode.Interactive;
}
