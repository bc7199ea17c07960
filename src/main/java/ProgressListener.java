/** Is told how far a long job has come, in percent. */
public interface ProgressListener {

    void setProgress(double percent);
}
