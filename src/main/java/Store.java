/**
 * The file in which a layered time-correction model ({@link CostAdjuster}) keeps its rows:
 * attached to a model, it writes them again at each change.
 */
public class Store implements ChangeListener2 {

    protected final String path;

    public Store(String path) {
        this.path = path;
    }

    @Override
    public void call(Object model, Object data) {
        try {
            ((Parameters) model).save(path);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
