/*
 * One shared instance keeps the time since boot of the first markShown call.
 */
package unnamed;

import android.os.SystemClock;

/**
 * Notes when the scripts were first shown.
 */
public class AjxShowTracker {
    private static final AjxShowTracker INSTANCE = new AjxShowTracker();

    public long shownAt;

    public static AjxShowTracker getInstance() {
        return INSTANCE;
    }

    public void markShown() {
        // Zero means not yet marked, so later calls keep the first time.
        if (shownAt == 0L) {
            shownAt = SystemClock.elapsedRealtime();
        }
    }
}
