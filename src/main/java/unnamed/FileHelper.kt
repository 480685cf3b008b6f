/*
 * File helpers of the detection.
 */
package unnamed

import java.io.File

object FileHelper {
    /** Creates the folder with its parents; true when it exists afterwards. */
    fun createDir(dir: File): Boolean = dir.isDirectory || dir.mkdirs()
}
