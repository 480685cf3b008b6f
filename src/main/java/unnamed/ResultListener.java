package unnamed;

public interface ResultListener {
    /**
     * Receives an int outcome code together with a message.
     */
    void onResult(int success, String message);
}
