/** A page of a {@link WizardDialog}. */
public interface Configurable2 {

    /** Called each time the page is shown. */
    void refresh();

    /** The notifier whose changes make the wizard check the page again, or null. */
    default ChangeNotifier getNotifier() {
        return null;
    }

    /** Whether the page's input lets the wizard go on. */
    default boolean checkInput() {
        return true;
    }

    /** Stores the page's input when the wizard goes on from it. */
    void saveSettings();

    /** Called when the wizard goes back from the page without keeping its input. */
    default void reset() {
    }
}
