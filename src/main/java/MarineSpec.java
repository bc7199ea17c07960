/** A {@link ProjectSpec} for marine 2-D data. */
public class MarineSpec extends ProjectSpec {
}
