package unnamed;

/**
 * A log destination that tells which levels it writes.
 */
public interface LogTarget {
    boolean isTraceEnabled();

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();
}
