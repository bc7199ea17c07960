/** What the steps of one run of a chain share: whether the run is on. */
public class ChainContext {

    public boolean active;
}
