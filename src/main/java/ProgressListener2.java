/** Is told how far a background job has come, in percent, and what it is doing. */
public interface ProgressListener2 extends ProgressListener {

    void setStatus(String text);

    default void onProgress(double percent) {
        setProgress(percent);
    }

    default void onStatus(String text) {
        setStatus(text);
    }
}
