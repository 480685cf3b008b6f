/*
 * Opens the page at a path from an activity and reports through the callback.
 */
package unnamed;

import android.app.Activity;

public interface PageOpenService {
    void openPage(Activity activity, String path, PageOpenCallback callback);
}
