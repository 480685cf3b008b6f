/*
 * Keeps one instance per process that reads the package's last update time once, when it is first
 * created. needsRestart reads that time again and reports any difference, so an update installed
 * while the process runs is noticed. restart starts the app's launch activity in a fresh task.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Notes the app's install time when the process starts; a newer install since then needs a
 * restart.
 */
public class LaunchChecker {
    private static LaunchChecker instance;

    private final Context context;
    private final long startInstallTime;

    private LaunchChecker(Context context) {
        this.context = context;
        this.startInstallTime = installTime();
    }

    /**
     * Only the first caller's context is kept; the contexts passed by later calls are ignored.
     */
    public static synchronized LaunchChecker getInstance(Context context) {
        if (instance == null) {
            instance = new LaunchChecker(context);
        }
        return instance;
    }

    /**
     * Both the constructor and needsRestart use this read, so both values come from the same
     * source.
     */
    private long installTime() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found reads as 0, so needsRestart then reports true unless
            // the start value was also 0.
            return 0L;
        }
    }

    public boolean needsRestart() {
        return installTime() != startInstallTime;
    }

    public static void restart(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // NEW_TASK together with CLEAR_TASK clears the existing task before the launch activity
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
