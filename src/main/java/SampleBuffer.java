/** Another name of {@link Spectrum}: the samples of a {@link Record}. */
public class SampleBuffer extends Spectrum {

    public SampleBuffer(Record record) {
        super(record);
    }
}
