/** Where a model's sources lie: along lines, or at picks made interactively. */
public enum SourceType {
    Linear, InteractivePicks
}
