package unnamed;

/**
 * A log level by its integer code: 0 trace, 10 debug, 20 info, 30 warn, 40 error.
 */
public interface LogLevel {
    int toInt();
}
