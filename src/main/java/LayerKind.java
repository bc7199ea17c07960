/** What a chart shows besides its layers: with Basemap, a coordinate grid under them; Inverted, y runs downwards. */
public enum LayerKind {
    Normal, Basemap, Inverted
}
