/** Another name of {@link AppContext}. */
public class Workspace extends AppContext {
}
