package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valdevia.activity.NewMapActivity;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.android.pages.api.IPagesService;
import com.valdevia.global.AMapAppGlobal;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the script page at a path and reports whether it opened; an empty path opens nothing.
 * Before the launcher has published itself, the given activity starts the launcher with the path
 * as its intent's URI, and the launcher opens it.
 */
public class PageRouter {
    public static void openPage(Activity activity, String path, PageOpenCallback callback) {
        if (TextUtils.isEmpty(path)) {
            callback.onResult(false, path);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("url", path);
        if (AMapAppGlobal.getActivity() == null) {
            activity.startActivity(new Intent(activity, NewMapActivity.class).setData(Uri.parse(path)));
        } else {
            ServiceLocator.get(IPagesService.class).startPage(Ajx3Page.class, params);
        }
        callback.onResult(true, path);
    }
}
