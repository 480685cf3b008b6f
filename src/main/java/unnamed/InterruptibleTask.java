/*
 * Wraps a Runnable so that the executing thread is recorded in runner while it runs, letting
 * ThreadTaskBase reach that thread during execution.
 */
package unnamed;

/**
 * 可中断任务。
 */
public final class InterruptibleTask extends ThreadTaskBase implements Runnable {

    private static final long serialVersionUID = 1811839108042568751L;

    /**
     * 创建一个任务。
     *
     * @param r           {@link Runnable}。
     * @param interrupted 该任务是否可以被中断。
     */
    public InterruptibleTask(Runnable r, boolean interrupted) {
        super(r, interrupted);
    }

    @Override
    public void run() {
        // runner is cleared on both normal return and failure, so it is non-null only while the
        // body is running.
        runner = Thread.currentThread();
        try {
            runnable.run();
            runner = null;
        } catch (Throwable t) {
            // On failure, onRunFailed runs first, then runner is cleared and the throwable goes to
            // ErrorReporter2. Finally the same throwable is rethrown to the caller.
            onRunFailed();
            runner = null;
            ErrorReporter2.onError(t);
            throw t;
        }
    }
}
