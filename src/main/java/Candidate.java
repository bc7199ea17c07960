/** A candidate TableSelectDialog offers: a row of its table. */
public class Candidate {

    public final int row;

    public Candidate(int row) {
        this.row = row;
    }
}
