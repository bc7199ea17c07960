/** Another name of {@link Taxis}: the range of a field's values over the tables of its source. */
public class Sampler extends Taxis {

    public Sampler(DualTableValue value, TableSource source) {
        super(source, value.getKey());
    }
}
