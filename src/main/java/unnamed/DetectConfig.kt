/*
 * Settings of a detection session. The server config, when the caller passed one, gives the eye
 * threshold and the detect rect; otherwise the defaults hold.
 */
package unnamed

import android.graphics.RectF
import com.valdevia.liveness.detect.api.ServerDetectConfig

class DetectConfig {
    var serverConfig: ServerDetectConfig? = null

    /** Whether the face rect is checked for its size in the preview. */
    var checkEnabled = true

    /** Whether the screen reports each state in its guide text and gets a LivenessListener. */
    var callbackEnabled = false

    /** Whether the tasks run one after another rather than together. */
    var sequential = true

    /** How many frames may wait for the discard executor. */
    fun queueCapacity() = 2

    /** The lowest open probability of each eye that counts as open. */
    fun eyeThreshold() = serverConfig?.eyeThreshold ?: 0.5f

    /** Where the face must lie, as fractions of the preview's width and height. */
    fun detectRect() = serverConfig?.detectRect ?: RectF(0.1f, 0.1f, 0.9f, 0.9f)
}
