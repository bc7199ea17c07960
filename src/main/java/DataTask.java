/** Another name of {@link ElementItem}: a background job. */
public abstract class DataTask extends ElementItem {
}
