/** The kind of a new model grid: a layered model, an eikonal (travel-time) grid or an FWI grid. */
public enum ModelKind {
    Layered, Eikonal3D, FWI3D
}
