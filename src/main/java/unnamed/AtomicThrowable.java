/*
 * Collects errors into one atomic slot through ThrowableHelper. getThrowable hands back what
 * ThrowableHelper.terminate yields, and callers treat the TERMINATED marker as having nothing left
 * to report. tryAddThrowable sends errors that could not be stored to ErrorHooks, and tryTerminate
 * completes or fails a downstream observer based on the terminated value.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicThrowable extends AtomicReference<Throwable> {

    private static final long serialVersionUID = 3949248817947090603L;

    public boolean addThrowable(Throwable throwable) {
        return ThrowableHelper.addThrowable(this, throwable);
    }
    
    public boolean tryAddThrowable(Throwable throwable) {
        if (addThrowable(throwable)) {
            return true;
        }
        // A rejected error is not dropped silently but passed to the global hook, and the caller
        // gets false.
        ErrorHooks.onError(throwable);
        return false;
    }
    
    public void rethrowIfAny() {
        Throwable ex = getThrowable();
        if (ex != null && ex != ThrowableHelper.TERMINATED) {
            ErrorHooks.onError(ex);
        }
    }
    
    public Throwable getThrowable() {
        return ThrowableHelper.terminate(this);
    }
    
    public void tryTerminate(CompletionObserver<?> downstream) {
        Throwable ex = getThrowable();
        if (ex == null) {
            downstream.onComplete();
        } else
        if (ex != ThrowableHelper.TERMINATED) {
            downstream.onError(ex);
        }
    }
}
