package unnamed;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the app's lifecycle on to the registered listeners: a call on the lifecycle observer
 * reaches every listener, and a question it asks answers false.
 */
public class AppStateManager {
    private static final AppStateManager INSTANCE = new AppStateManager();

    private final List<AppLifecycleListener> listeners = new ArrayList<>();
    private final AppLifecycleListener observer = (AppLifecycleListener) Proxy.newProxyInstance(
            AppLifecycleListener.class.getClassLoader(), new Class<?>[] {AppLifecycleListener.class},
            (proxy, method, args) -> {
                for (AppLifecycleListener listener : new ArrayList<>(listeners)) {
                    method.invoke(listener, args);
                }
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            });

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public void addListener(AppLifecycleListener listener) {
        listeners.add(listener);
    }

    public AppLifecycleListener getLifecycleObserver() {
        return observer;
    }
}
