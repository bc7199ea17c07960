/** The fields a layer of a model holds. */
public enum FieldDef {
    Elevation, Velocity
}
