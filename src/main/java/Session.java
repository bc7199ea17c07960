/** Another name of {@link AppContext}. */
public class Session extends AppContext {
}
