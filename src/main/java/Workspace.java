/** Another name of {@link AppContext}, whose other name {@link AppContext2} extends it. */
public class Workspace extends AppContext {
}
