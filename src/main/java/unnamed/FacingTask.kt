/*
 * Runs the frontal-face step of detection. canDetect gates each frame with three checks in a fixed
 * order: stable body, open eyes, and face inside the detect rectangle. The first failing check
 * reports its tip and resets progress. process counts frames. Its first call after start or reset
 * only stamps the start time, reports step 1 and returns false. Later calls succeed only once the
 * action counter holds a positive count for this task type under key 1, and the same condition
 * lets canDetect pass without checking. Step notes are gathered only when debugging is on at
 * start, and they are logged as JSON when the task finishes.
 */
package unnamed

import com.google.mlkit.vision.face.Face
import org.json.JSONObject

/**
 * 校验逻辑
 *   1. 身体是否稳定
 *   2. 是否睁眼
 *   3. 是否在检测区域范围内
 */
/**
 * 正视任务，校验不通过时重置进度，已有正视截图缓存时完成
 */
class FacingTask(detectConfig: DetectConfig) : BaseTask(detectConfig) {
    /**
     * 开始检测的时间，单位为毫秒
     */
    private var startTime = 0L
    /**
     * 正视任务开始的时间，单位为毫秒
     */
    private var facingStartTime = 0L
    /**
     * Stays null unless DebugFlags is on when start runs, so each add is skipped and reportFinish
     * writes the text "null".
     */
    private var stepLog : MutableList<String>? = null
    /**
     * 当前检测帧数
     */
    private var processCount: Int = 0

    override fun onFinish(success: Boolean) {
        super.onFinish(success)
        reportFinish(success)
    }

    /**
     * Zeroes the timer and frame count so the next process call takes its first-frame branch
     * again. It also records a zero entry for this task type and clears its counter entries.
     */
    fun resetProgress() {
        facingStartTime = 0L
        processCount = 0

        actionCounter()?.record(getTaskType(), 1, 0)
        actionCounter()?.clear(getTaskType())
    }

    /**
     * Also serves as the key this task uses in the action counter.
     */
    override fun getTaskType(): Int = 1

    override fun reset() {
        super.reset()
        processCount = 0
        startTime = 0L
        facingStartTime = 0L
    }

    override fun canDetect(taskInput: TaskInput): Boolean {
        // 已经有正视图片缓存则直接通过
        if (isCacheDone()) {
            DebugLogger.log("\u6b63\u89c6\u5df2\u5b8c\u6210\u622a\u56fe\uff0c\u4e0d\u518d\u5904\u7406 canDetect...")
            return true
        }

        val face: Face = taskInput.face()
        // Only the first failing check reports a tip. For example, a shaking body with closed eyes
        // reports only the body-shake tip.
        if (!FaceChecker.isBodyStable(face)) {
            reportTip(TipType.TIP_ERROR_BODY_SHAKE.code)
            resetProgress()
            stepLog?.add("error_body_shake")
            return false
        }

        if (!FaceChecker.isEyeOpen(face, config().eyeThreshold())) {
            reportTip(TipType.TIP_ERROR_EYE_CLOSED.code)
            resetProgress()
            stepLog?.add("error_eye_closed")
            return false
        }

        if (!FaceChecker.isInDetectRect(face.boundingBox, taskInput.previewWidth(), taskInput.previewHeight(), config().detectRect())) {
            reportTip(TipType.TIP_ERROR_OUT_OF_DETECTION_RECT.code)
            resetProgress()
            stepLog?.add("error_out_of_center")
            return false
        }

        return true
    }

    override fun process(taskInput: TaskInput): Boolean {
        processCount++

        val face = taskInput.face()
        val timestamp = taskInput.timestamp()
        if (Logger.isEnabled()) Logger.debug("MLKit",

            "-> process: timestamp:${timestamp}, " +
                    "startFacingRightTime:${facingStartTime}, " +
                    "spend:${System.currentTimeMillis() - startTime}, " +
                    "processFrameTimes:${processCount}, " +
                    "(x,y,z)=${face.headEulerAngleX},${face.headEulerAngleY},${face.headEulerAngleZ}")

        // Frame one of a run only starts the clock and returns false, so a run needs at least two
        // frames to finish.
        if (facingStartTime == 0L) {
            facingStartTime = System.currentTimeMillis()
            reportStep(1)
            stepLog?.add("start")
            return false
        }
        val isDoneImgCache = isCacheDone()
        stepLog?.add("isDoneImgCache:$isDoneImgCache")
        return isDoneImgCache
    }

    fun reportFinish(success: Boolean) {
        val json = JSONObject()
        json.put("task", "finishTask_facing")
        json.put("suc", success)
        json.put("result", stepLog.toString())
        DebugLogger.log(json.toString())
    }

    fun isCacheDone(): Boolean{
        // A missing counter counts as 0, so the task is not done until a positive count exists.
        return (actionCounter()?.count(getTaskType(), 1) ?: 0) > 0
    }

    override fun start() {
        super.start()
        startTime = System.currentTimeMillis()
        processCount = 0
        if (DebugFlags.isEnabled()) stepLog = ArrayList()
    }
}
