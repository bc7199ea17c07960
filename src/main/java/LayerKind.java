/** What a chart shows besides its layers: with Basemap, a coordinate grid under them. */
public enum LayerKind {
    Normal, Basemap
}
