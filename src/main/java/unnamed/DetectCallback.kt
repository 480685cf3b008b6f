/*
 * Receives detection progress from a detection flow: integer codes for tips, actions, state
 * changes and steps, a screen position, and the bitmap files saved during detection.
 */
package unnamed

import com.valdevia.liveness.detect.report.bitmap.BitmapFileInfo

interface DetectCallback : BaseListener {

    /**
     * 步骤提示代码
     */
    fun onTipCode(code: Int)

    /**
     * 动作提示代码
     */
    fun onActionCode(code: Int)

    /**
     * 监听到检测状态发生变化
     */
    fun onStateChanged(code: Int)

    /**
     * 当前步骤信息
     */
    fun onStep(step: Int)

    fun onPosition(x: Int, y: Int)
    fun onBitmapsSaved(bitmaps: List<BitmapFileInfo>)
}
