/*
 * Registered through the router as a singleton for two interfaces, it records the foreground state
 * in the inherited isAppInForeground flag and then forwards each transition to the lifecycle
 * observer held by AppStateManager.
 */
package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

@RouterService(interfaces = {
        AppLifecycleService.class,
        PluginInfo.class
}, priority = 2400, singleton = true)
public class AppLifecycleService extends BasePlugin {
    @Override
    public void onAppForeground() {
        // The flag is set before the observer is notified, so an observer that reads it sees the
        // new state.
        isAppInForeground = true;
        AppStateManager.getInstance().getLifecycleObserver().onForeground();
    }

    @Override
    public void onAppBackground() {
        isAppInForeground = false;
        AppStateManager.getInstance().getLifecycleObserver().onBackground();
    }
}
