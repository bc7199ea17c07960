/** Another name of {@link LayerKind}, for its constants. */
public class MapLayerType {

    public static final LayerKind Basemap = LayerKind.Basemap;
}
