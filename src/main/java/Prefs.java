/** Another name of {@link Preferences}. */
public class Prefs extends Preferences {
}
