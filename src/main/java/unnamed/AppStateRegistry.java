package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners that AppStateMonitor tells of the app's foreground, background and exit.
 */
public class AppStateRegistry {
    private static final List<AppStateMonitor.Listener> LISTENERS = new ArrayList<>();

    public static void register(AppStateMonitor.Listener listener) {
        LISTENERS.add(listener);
    }

    public static void unregister(AppStateMonitor.Listener listener) {
        LISTENERS.remove(listener);
    }

    static void notifyForeground(Class<?> activityClass) {
        for (AppStateMonitor.Listener listener : new ArrayList<>(LISTENERS)) {
            listener.onForeground(activityClass);
        }
    }

    static void notifyBackground(Class<?> activityClass) {
        for (AppStateMonitor.Listener listener : new ArrayList<>(LISTENERS)) {
            listener.onBackground(activityClass);
        }
    }

    static void notifyExit(Class<?> activityClass) {
        for (AppStateMonitor.Listener listener : new ArrayList<>(LISTENERS)) {
            listener.onExit(activityClass);
        }
    }
}
