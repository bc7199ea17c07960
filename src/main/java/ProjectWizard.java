import java.util.ArrayList;

/** Merges data files (of existing projects or others) into a new project: the files, then its name. */
public class ProjectWizard {

    protected final AppConfig config = new AppConfig();
    protected final OwnerState owner = new OwnerState();
    protected final boolean finished;

    public ProjectWizard() {
        ArrayList<StepEntry> steps = new ArrayList<StepEntry>();
        steps.add(new StepEntry(new SelectionPanel(config), "Files", "The data files to merge"));
        steps.add(new StepEntry(new NameInputPanel(owner), "Name", "The name of the new project"));
        WizardDialog wizard = new WizardDialog(steps, "Merge", 800, 600);
        wizard.showDialog();
        finished = wizard.finished;
    }

    public String getProjectName() {
        return owner.name;
    }

    /** The import of the chosen files into the new project, or null when the wizard was cancelled. */
    public ProcessRequest getRequest() {
        if (!finished) {
            return null;
        }
        ProjectSpec spec = new ProjectSpec();
        spec.params.put(ProjectSpec.WORK_DIR, AppContext.getWorkDir());
        spec.params.put(ProjectSpec.NAME, owner.name);
        spec.params.put(ProjectSpec.FILES, config.files);
        ProcessRequest request = new ProcessRequest();
        request.add(spec);
        return request;
    }
}
