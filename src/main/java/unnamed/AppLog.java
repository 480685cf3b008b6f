package unnamed;

import android.util.Log;

/**
 * The app log; init sets the default tag once.
 */
public class AppLog {
    private static String defaultTag;

    public static void init() {
        if (defaultTag == null) {
            defaultTag = "AppLog";
        }
    }

    /** Logs under the given tag, or the default tag when it is null. */
    public static void i(String message, String tag) {
        Log.i(tag != null ? tag : defaultTag, message);
    }
}
