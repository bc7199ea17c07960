/** What offers outputs to the next step of a chain: a step, through {@link BasePanel#getInput(int)}. */
public interface OutputSource {
}
