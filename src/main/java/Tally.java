/** How many marked rows TraceCellCollector has counted for an id. */
public class Tally {

    public final int id;
    public int count;

    public Tally(TraceCellCollector owner, int id) {
        this.id = id;
    }

    public void increment() {
        count++;
    }
}
