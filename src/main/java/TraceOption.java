/** How a {@link Trace} draws its records: evenly spaced, or at a header value. */
public enum TraceOption {
    UniformSpacing, TraceHeader
}
