/*
 * Whether the detection runs in debug mode: extra logs, the debug log file and image folder, and
 * an exit dialog that cancels the running task instead of finishing.
 */
package unnamed

object DebugFlags {
    @Volatile
    var enabled = false

    fun isEnabled() = enabled
}
