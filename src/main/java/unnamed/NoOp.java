/*
 * A static method with an empty body; calling run has no effect.
 */
package unnamed;

public class NoOp {
    public static void run() {
    }
}
