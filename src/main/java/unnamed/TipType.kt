/*
 * What the user is told to do while a frame does not pass the checks.
 */
package unnamed

enum class TipType(val code: Int, val message: String) {
    TIP_ERROR_NO_FACE(1, "未检测到人脸"),
    TIP_ERROR_BODY_SHAKE(2, "请正对屏幕，保持不动"),
    TIP_ERROR_EYE_CLOSED(3, "请睁开眼睛"),
    TIP_ERROR_OUT_OF_DETECTION_RECT(4, "请将人脸移入框内");

    companion object {
        fun messageOf(code: Int): String? = values().firstOrNull { it.code == code }?.message
    }
}
