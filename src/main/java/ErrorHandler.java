/** Another name of {@link ErrorLog}. */
public class ErrorHandler extends ErrorLog {

    public static void handle(Exception e) {
        log(e);
    }
}
