/** The item a background job belongs to. */
public class OwnerRef {
}
