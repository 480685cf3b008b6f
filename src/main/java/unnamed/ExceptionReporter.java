/*
 * Writes the throwable and its stack trace to the error log.
 */
package unnamed;

import android.util.Log;

public class ExceptionReporter {
    public static void report(Throwable e) {
        Log.e("ExceptionReporter", e.toString(), e);
    }
}
