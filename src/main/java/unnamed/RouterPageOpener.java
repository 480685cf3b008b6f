package unnamed;

import android.app.Activity;

import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * Registered as one singleton for both PageOpenService and PluginInfo, at priority 3200.
 */
@RouterService(interfaces = {PageOpenService.class, PluginInfo.class}, singleton = true, priority = 3200)
public class RouterPageOpener extends BasePlugin implements PageOpenService {
    @Override
    public void openPage(Activity activity, String path, PageOpenCallback callback) {
        // The activity, path and callback are passed to PageRouter unchanged.
        PageRouter.openPage(activity, path, callback);
    }
}
