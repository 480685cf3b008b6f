package unnamed;

/**
 * Declares two calls: startRaphael with a snapshot file name, and printRaphael.
 */
public interface MemoryServiceApi {
    void startRaphael(String snapshotFileName);

    void printRaphael();
}
