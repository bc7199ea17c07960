/** A trace that a point of a {@link Transect} took: its samples as shorts, their scale and its three index values. */
public class Sample {

    public short[] samples;
    public float scale;
    public int indexA;
    public int indexB;
    public int indexC;
}
