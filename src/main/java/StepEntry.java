/** One page of a {@link WizardDialog}, with its title and its description. */
public class StepEntry {

    public final Configurable2 page;
    public final String title;
    public final String description;

    public StepEntry(Configurable2 page, String title, String description) {
        this.page = page;
        this.title = title;
        this.description = description;
    }
}
