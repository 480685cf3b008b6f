/*
 * How a detection session ended, with the message handed back to the caller.
 */
package unnamed

enum class ErrorCode(val code: Int, val message: String) {
    SUCCESS(0, "检测成功"),
    ERROR_NO_CAMERA_PERMISSION(1001, "没有相机权限"),
    ERROR_CAMERA(1002, "相机打开失败"),
    ERROR_INIT_SDK(1003, "检测初始化失败"),
    ERROR_USER_CANCEL(1004, "用户取消检测"),
    ERROR_NOT_LIVE(1005, "活体检测未通过"),
    ERROR_NO_FACING_IMG(1006, "未采集到正脸图片");

    companion object {
        /** The message of the code, or an empty one for a code that is not listed. */
        fun messageOf(code: Int): String = values().firstOrNull { it.code == code }?.message ?: ""
    }
}
