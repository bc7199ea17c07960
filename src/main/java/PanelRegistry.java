/*
 * Keeps one instance of each step class, made in a fixed order when the single registry is first
 * asked for, and groups them by their category field. getCategories lists each category once, in
 * the order its first step was added, and leaves out advanced steps unless all are shown.
 * getPanels returns the steps of one category in that same order.
 */
import java.util.ArrayList;

/** The steps a chain can take: an instance of each step class in the program, by category. */
public class PanelRegistry {

    protected static PanelRegistry instance;

    protected final ArrayList<BasePanel> panels = new ArrayList<BasePanel>();

    public static PanelRegistry getInstance() {
        // Made on the first call; every later call returns the same registry and so the same step
        // instances.
        if (instance == null) {
            instance = new PanelRegistry();
        }
        return instance;
    }

    /**
     * The order of adding sets both the order of the categories and the order of the steps within
     * each.
     */
    protected PanelRegistry() {
        panels.add(new FileBatchSource());
        panels.add(new Flags3());
        panels.add(new SourceSetting());
        panels.add(new FileExporter());
        panels.add(new ConfigPanel());
        panels.add(new AnalysisPanel());
        panels.add(new AutoGainPlugin());
        panels.add(new ComputeTask());
        panels.add(new FilterConfigPanel());
        panels.add(new ParametersPanel());
        panels.add(new SettingsPanel());
        panels.add(new SettingsPanel3());
        panels.add(new SettingsPanel4());
        panels.add(new SpectrumChart());
        panels.add(new SpectrumFilter());
        panels.add(new VelocityPicker());
        panels.add(new OrientationPanel());
        panels.add(new TileStep());
        panels.add(new BlockStep());
        panels.add(new RecordIndexStep());
        panels.add(new SortStep());
    }

    /** The categories of the steps, each once; advanced steps only when all are shown. */
    public ArrayList<String> getCategories(boolean showAll, Mode type) {
        ArrayList<String> categories = new ArrayList<String>();
        for (BasePanel panel : panels) {
            // A category whose steps are all advanced is missing from the list when showAll is
            // false.
            if ((showAll || !panel.advanced) && !categories.contains(panel.category)) {
                categories.add(panel.category);
            }
        }
        return categories;
    }

    public ArrayList<BasePanel> getPanels(String category) {
        ArrayList<BasePanel> found = new ArrayList<BasePanel>();
        for (BasePanel panel : panels) {
            // No advanced filter applies here, so advanced steps of the category are returned too.
            if (panel.category.equals(category)) {
                found.add(panel);
            }
        }
        return found;
    }
}
