/** The settings of a placement that PlacementValidator checks. */
public class PlacementSettings {

    public boolean enabled;
    public int errorCode;
    public ClipMode clipMode = ClipMode.NotUsed;
    public String key = "";
    public String keyFilter = "";
    /** The table whose columns the placement reads. */
    public String scope = "";
}
