package unnamed;

import com.valdevia.global.AMapAppGlobal;

import java.io.File;

/**
 * Removes the files left in the app's cache folder.
 */
public class AppCleaner {
    public static void clean() {
        File[] files = AMapAppGlobal.getApplication().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
