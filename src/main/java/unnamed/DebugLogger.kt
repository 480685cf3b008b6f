/*
 * The debug log of one detection session: in debug mode each line goes to
 * yyf_res/debug_<timestamp>.log in the cache folder, and the session's images lie in yyf_res.
 * Outside debug mode nothing is written and there is no image folder. reset closes the file.
 */
package unnamed

import java.io.File
import java.io.FileWriter
import java.io.StringWriter
import java.io.Writer

object DebugLogger {
    private var writer: Writer? = null

    private fun resDir(): File? =
        AppExecutors.getAppContext()?.let { File("${it.cacheDir}${File.separator}yyf_res") }

    fun getImageDir(): File? = if (DebugFlags.isEnabled()) resDir() else null

    /** A writer that drops everything when there is no debug log to write to. */
    @Synchronized
    fun getWriter(): Writer {
        writer?.let { return it }
        val dir = getImageDir()
        if (dir == null || !FileHelper.createDir(dir)) {
            return StringWriter()
        }
        return FileWriter(File(dir, "debug_${AppExecutors.getTimestamp()}.log"), true).also { writer = it }
    }

    fun log(msg: String) {
        if (DebugFlags.isEnabled()) {
            getWriter().append(msg).append('\n')
        }
    }

    @Synchronized
    fun reset() {
        runCatching { writer?.close() }
        writer = null
    }
}
