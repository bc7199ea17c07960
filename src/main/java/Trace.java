import java.util.Arrays;

/** The samples of a record, and the least and greatest value they are shown between. */
public class Trace {

    public float[] samples = new float[0];
    public float minValue;
    public float maxValue;

    public void setSamples(float[] samples, int count) {
        this.samples = Arrays.copyOf(samples, count);
    }

    public void setMinValue(float value) {
        minValue = value;
    }

    public void setMaxValue(float value) {
        maxValue = value;
    }
}
