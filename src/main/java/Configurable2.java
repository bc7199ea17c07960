/** A page of a {@link WizardDialog}. */
public interface Configurable2 {

    /** Called each time the page is shown. */
    void refresh();

    /** The notifier whose changes make the wizard check the page again, or null. */
    ChangeNotifier getNotifier();

    /** Whether the page's input lets the wizard go on. */
    boolean checkInput();

    /** Stores the page's input when the wizard goes on from it. */
    void saveSettings();

    /** Called when the wizard goes back from the page without keeping its input. */
    void reset();
}
