/*
 * A single-method unit of work, run by calling execute with no arguments.
 */
package unnamed;

public interface Task {
    void execute();
}
