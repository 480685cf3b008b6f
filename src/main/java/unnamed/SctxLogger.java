/*
 * Writes shared-trip messages and events to logcat at info level under the tag "sctx". Messages go
 * through the single instance; events go through static methods.
 */
package unnamed;

import android.util.Log;

import java.util.Map;

/**
 * The shared-trip log: messages with the script they came from, and reported events.
 */
public class SctxLogger {
    private static final String TAG = "sctx";
    private static final SctxLogger INSTANCE = new SctxLogger();

    public static SctxLogger getInstance() {
        return INSTANCE;
    }

    public void log(String message, String jsPath) {
        // A null path logs the message alone; otherwise "done" with path "a.js" logs as "done
        // [a.js]".
        Log.i(TAG, jsPath == null ? message : message + " [" + jsPath + "]");
    }

    public static void logEvent(String type, String action, String data) {
        // Logs, for example, "order/start: 42" for type "order", action "start" and data "42".
        Log.i(TAG, type + "/" + action + ": " + data);
    }

    public static void logEventMap(String type, String action, Map<String, Object> data) {
        // String.valueOf turns a null map into "null" instead of throwing.
        logEvent(type, action, String.valueOf(data));
    }
}
