/**
 * Is told how far a background job has come, in percent, and what it is doing. A listener
 * that keeps no detail, hint, warning or error apart shows each as its status.
 */
public interface ProgressListener2 extends ProgressListener {

    void setStatus(String text);

    default void onProgress(double percent) {
        setProgress(percent);
    }

    default void setPercent(double percent) {
        setProgress(percent);
    }

    default void onStatus(String text) {
        setStatus(text);
    }

    default void setMessage(String text) {
        setStatus(text);
    }

    default void setDetail(String text) {
        setStatus(text);
    }

    default void setHint(String text) {
        setStatus(text);
    }

    default void setWarning(String text) {
        setStatus(text);
    }

    default void setError(String text) {
        setStatus(text);
    }

    /** Starts the listener afresh for a new job. */
    default void reset() {
    }
}
