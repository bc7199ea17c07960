/** Another name of {@link GlobalFlags}, read by ContourLayer. */
public class Globals extends GlobalFlags {
}
