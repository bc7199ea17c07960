/** Another name of {@link AppContext}, for its statics. */
public class ProjectManager extends AppContext {
}
