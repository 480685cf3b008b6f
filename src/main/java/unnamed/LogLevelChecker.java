/*
 * Routes a LogLevel's integer code to the matching enabled check on a LogTarget.
 */
package unnamed;

/**
 * 根据指定 level 判断是否可用
 */
public final class LogLevelChecker {

    /**
     * Any code other than the five listed throws IllegalArgumentException instead of answering
     * true or false; for example, a code of 25 throws.
     */
    public static boolean isLevelEnabled(LogTarget target, LogLevel level) {
        // level.toInt(): 0, 10, 20, 30, 40 in ascending severity
        switch (level.toInt()) {
            case 0:
                return target.isTraceEnabled();
            case 10:
                return target.isDebugEnabled();
            case 20:
                return target.isInfoEnabled();
            case 30:
                return target.isWarnEnabled();
            case 40:
                return target.isErrorEnabled();
            default:
                throw new IllegalArgumentException("Level [" + level + "] not recognized.");
        }
    }

}
