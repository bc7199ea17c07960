/**
 * Reports exceptions caught by the program: each is printed with its stack trace on
 * standard error.
 */
public class ErrorLog {

    // Flags read by the scrambled control flow: the normal path runs at 0, and nothing sets them.
    public static int state;
    public static int counter;

    public static void log(Exception e) {
        System.err.println("Error: " + e);
        e.printStackTrace();
    }

    public static void logException(Exception e) {
        log(e);
    }

    public static void report(Exception e) {
        log(e);
    }

    public static void record(Exception e) {
        log(e);
    }
}
