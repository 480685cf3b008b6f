package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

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
        each(listener -> listener.onForeground(activityClass));
    }

    static void notifyBackground(Class<?> activityClass) {
        each(listener -> listener.onBackground(activityClass));
    }

    static void notifyExit(Class<?> activityClass) {
        each(listener -> listener.onExit(activityClass));
    }

    /** Works on a copy, so a listener may unregister itself while it is told. */
    private static void each(Consumer<AppStateMonitor.Listener> call) {
        for (AppStateMonitor.Listener listener : new ArrayList<>(LISTENERS)) {
            call.accept(listener);
        }
    }
}
