/*
 * Static entry points that take an integer code or error code and return nothing.
 */
package unnamed;

public class BizMonitor {

    public static void recordCode(int codes) {
        // 当前为空实现
    }

    public static void recordError(int errorCode) {
        // 当前为空实现
    }
}
