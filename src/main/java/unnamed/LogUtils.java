/*
 * Hands any throwable to ExceptionReporter.report.
 */
package unnamed;

public class LogUtils {
    public static void logException(Throwable e) {
        ExceptionReporter.report(e);
    }
}
