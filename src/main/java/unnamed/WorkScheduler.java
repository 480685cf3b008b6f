/*
 * A single shared instance whose public started flag records that start has been called.
 */
package unnamed;

/**
 * Runs queued background work once started.
 */
public class WorkScheduler {
    private static final WorkScheduler INSTANCE = new WorkScheduler();

    public boolean started;

    public static WorkScheduler getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }
}
