/*
 * Logcat output of the detection. Messages are written in debug mode only; errors always.
 */
package unnamed

import android.util.Log

object Logger {
    private const val TAG = "Liveness"

    fun isEnabled() = DebugFlags.isEnabled()

    fun log(msg: String) {
        if (isEnabled()) Log.d(TAG, msg)
    }

    fun log(msg: () -> String) {
        if (isEnabled()) Log.d(TAG, msg())
    }

    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun error(t: Throwable) {
        Log.e(TAG, t.message, t)
    }

    fun logError(t: Throwable) = error(t)
}
