/*
 * The rules a face must meet before its frame counts: held still and head-on, both eyes open,
 * inside the detect rect, and for checkRect of a size that fits the preview.
 */
package unnamed

import android.graphics.Rect
import android.graphics.RectF
import com.google.mlkit.vision.face.Face
import kotlin.math.abs

object FaceChecker {
    /** The most the head may be turned, nodded or tilted, in degrees. */
    private const val MAX_ANGLE = 15f

    /**
     * A face rect fits a width x height preview when it lies inside it and is between a quarter
     * and three quarters of its width. With the check off every rect fits; a missing one never.
     */
    fun checkRect(rect: Rect?, width: Int, height: Int, enabled: Boolean): Boolean {
        if (!enabled) return true
        rect ?: return false
        return rect.left >= 0 && rect.top >= 0 && rect.right <= width && rect.bottom <= height &&
            rect.width() * 4 >= width && rect.width() * 4 <= width * 3
    }

    fun isBodyStable(face: Face): Boolean =
        abs(face.headEulerAngleX) <= MAX_ANGLE && abs(face.headEulerAngleY) <= MAX_ANGLE &&
            abs(face.headEulerAngleZ) <= MAX_ANGLE

    /** A missing probability, as when eyes are not classified, counts as closed. */
    fun isEyeOpen(face: Face, threshold: Float): Boolean =
        (face.leftEyeOpenProbability ?: 0f) >= threshold && (face.rightEyeOpenProbability ?: 0f) >= threshold

    /** detectRect is in fractions of the preview, so (0.1, 0.1, 0.9, 0.9) leaves a 10% margin. */
    fun isInDetectRect(box: Rect, previewWidth: Int, previewHeight: Int, detectRect: RectF): Boolean =
        box.left >= detectRect.left * previewWidth && box.right <= detectRect.right * previewWidth &&
            box.top >= detectRect.top * previewHeight && box.bottom <= detectRect.bottom * previewHeight
}
