package unnamed;

/**
 * Receives the start, the progress and the events of a task.
 */
public interface ProgressListener {
    void onStart();

    void dispatchProgress(int progress);

    void dispatchEvent(ProgressEvent event);
}
