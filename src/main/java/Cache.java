/** Where ResultDialog's target table comes from: the geometry tables or an imported table. */
public enum Cache {
    Geometry, Import
}
