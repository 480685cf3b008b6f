package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.android.pages.api.IPagesService;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the script page at a path and reports whether it opened; an empty path opens nothing.
 */
public class PageRouter {
    public static void openPage(Activity activity, String path, PageOpenCallback callback) {
        if (TextUtils.isEmpty(path)) {
            callback.onResult(false, path);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("url", path);
        ServiceLocator.get(IPagesService.class).startPage(Ajx3Page.class, params);
        callback.onResult(true, path);
    }
}
