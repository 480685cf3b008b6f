package unnamed;

import android.app.Activity;

/**
 * Tells host callbacks whether the activity is finishing. An activity that is already finishing as
 * it is created is blocked.
 */
public class LifecycleState {
    public boolean finishing;
    private final Activity activity;

    public LifecycleState(Activity activity) {
        this.activity = activity;
    }

    public boolean isBlocked() {
        finishing = activity.isFinishing();
        return finishing;
    }
}
