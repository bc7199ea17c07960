/** What is done with the mean of the computed corrections: nothing, it is taken off, or it is tied to the mean of another column. */
public enum MeanMode {
    None, ZeroMean, TieToAnother
}
