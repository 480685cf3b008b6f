/*
 * Declares the hooks an implementer supplies for activity creation, resumption and finishing, URL
 * opening, login and top-activity checks, and passing a Bundle to a BundleCallback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface ActivityCallbacks {

    void onActivityCreated(Activity activity);
    
    boolean isTopActivity();
    
    void onActivityResumed(Activity activity);

    void openUrl(Context context, String url, boolean b);

    void finish(Activity activity);

    boolean isLoginRequired();

    void handleBundle(Bundle bundle, Activity activity, BundleCallback callback);
}
