/** Checks of the arguments a method is given. */
public class Preconditions {

    /** Throws when the value is missing. */
    public static void check(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("missing argument");
        }
    }
}
