/** Another name of {@link ErrorLog}. */
public class ErrorReporter extends ErrorLog {
}
