/** Another name of {@link Settings}. */
public class SettingsStore extends Settings {
}
