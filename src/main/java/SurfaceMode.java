/**
 * Where the travel times start: a fixed elevation, a fixed depth below the surface, the
 * top of a layer (optionally clipped and shifted), or the surface clipped and shifted.
 */
public enum SurfaceMode {
    FixedElevation("Fixed elevation"), FixedDepth("Fixed depth"), LayerSurface("Layer top"), Surface("Surface");

    public final String Description;

    SurfaceMode(String description) {
        Description = description;
    }
}
