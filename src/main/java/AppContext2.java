/** Another name of {@link AppContext}; the context's one instance, which is also its {@link Workspace}. */
public class AppContext2 extends Workspace {
}
