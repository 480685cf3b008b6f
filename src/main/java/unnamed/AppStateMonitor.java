package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Counts the app's started and living activities: the first start brings the app to the
 * foreground, the last stop sends it to the background, and the last destroy ends it. Each change
 * reaches AppLifecycleService and then the AppStateRegistry listeners.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
    private int started;
    private int alive;

    public interface Listener {
        void onForeground(@NonNull Class<?> activityClass);

        void onBackground(@NonNull Class<?> activityClass);

        void onExit(@NonNull Class<?> activityClass);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        alive++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            ServiceLocator.get(AppLifecycleService.class).onAppForeground();
            AppStateRegistry.notifyForeground(activity.getClass());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            ServiceLocator.get(AppLifecycleService.class).onAppBackground();
            AppStateRegistry.notifyBackground(activity.getClass());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (--alive == 0) {
            AppStateRegistry.notifyExit(activity.getClass());
        }
    }
}
