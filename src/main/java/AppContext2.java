/** Another name of {@link AppContext}. */
public class AppContext2 extends Workspace {
}
