/**
 * The processing chain's host ({@link ChainPanel}) as a view of the sequence of steps; its
 * controller is the program's chain, whose name and mode stand (those given are not kept).
 */
public class SequenceView extends ChainPanel {

    public SequenceView(String name, Mode mode) {
    }

    public DataSource2 getController() {
        return chain;
    }
}
