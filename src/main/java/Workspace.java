/** The workspace that owns the program's blocks of samples ({@link SampleSet}). */
public class Workspace {

    protected static Workspace instance;

    public static Workspace getInstance() {
        if (instance == null) {
            instance = new Workspace();
        }
        return instance;
    }
}
