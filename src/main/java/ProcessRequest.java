import java.util.ArrayList;

/** The specs that one run of the {@link JobRunner} imports. */
public class ProcessRequest {

    public final ArrayList<ProjectSpec> specs = new ArrayList<ProjectSpec>();

    public void add(ProjectSpec spec) {
        specs.add(spec);
    }
}
