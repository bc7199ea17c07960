/** Another name of {@link Project}. */
public class DataStore extends Project {

    public DataStore(String folder) {
        super(folder);
    }
}
