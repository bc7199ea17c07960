/*
 * Builds a two-step wizard whose file page and project page share one AppConfig, then shows it
 * from the constructor. Only when the dialog reports it finished is a ProjectSpec built from that
 * config, with the work folder, name, files and geometry options.
 */
import java.util.ArrayList;

/** Imports GLI data files into a new project: the files, then the project's name and geometry. */
public class GliWizard {

    /**
     * Stays null unless the wizard finished, so callers must check it before use.
     */
    public ProjectSpec spec;
    protected final AppConfig config = new AppConfig();

    public GliWizard() {
        ArrayList<StepEntry> steps = new ArrayList<StepEntry>();
        steps.add(new StepEntry(new SelectionPanel(config), "Files", "The GLI data files"));
        steps.add(new StepEntry(new GeometryReader(config), "Project", "The new project"));
        WizardDialog wizard = new WizardDialog(steps, "Import GLI", 800, 600);
        wizard.showDialog();
        if (wizard.finished) {
            spec = new ProjectSpec();
            spec.params.put(ProjectSpec.WORK_DIR, AppContext.getWorkDir());
            spec.params.put(ProjectSpec.NAME, config.name);
            spec.params.put(ProjectSpec.FILES, config.files);
            spec.useSpacing = config.useSpacing;
            spec.spacingX = config.spacingX;
            spec.spacingY = config.spacingY;
            spec.useInterval = config.useInterval;
            spec.intervalX = config.intervalX;
            spec.intervalY = config.intervalY;
        }
    }

    public String getProjectName() {
        return config.name;
    }
}
