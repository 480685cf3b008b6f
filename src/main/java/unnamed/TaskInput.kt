/*
 * One analysed frame as a task sees it: the face found in it, the preview size and its time.
 */
package unnamed

import com.google.mlkit.vision.face.Face

class TaskInput(
    private val face: Face,
    private val previewWidth: Int,
    private val previewHeight: Int,
    private val timestamp: Long
) {
    fun face() = face

    fun previewWidth() = previewWidth

    fun previewHeight() = previewHeight

    fun timestamp() = timestamp
}
