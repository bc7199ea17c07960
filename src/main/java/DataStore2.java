/** Another name of {@link Project}. */
public class DataStore2 extends DataStore {

    public DataStore2(String folder) {
        super(folder);
    }
}
