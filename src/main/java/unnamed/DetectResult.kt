/*
 * What the screen shows in its debug text for one frame: the face and its real-face confidence,
 * or the running action.
 */
package unnamed

import android.graphics.Rect

class DetectResult(val faceInfo: FaceInfo?, val actionInfo: Any?) {
    class FaceInfo(val isFace: Boolean, val faceRect: Rect?, val confidence: Float, val threshold: Float)
}
