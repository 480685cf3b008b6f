/*
 * Runs a front-camera face liveness check in a full-screen activity and returns one result to
 * whoever launched it. Startup reads a ResultReceiver and a server config from the launching
 * intent, keeps the screen on at full brightness, and starts the camera once camera permission is
 * held or granted. Camera frames go to a FaceAnalyzer, whose DetectCallback collects saved image
 * infos and ends the session on success or failure. Detection callbacks, permission denial, setup
 * errors, onStop and, outside debug mode, the exit dialog all end in finishForResult. The finished
 * flag lets finishForResult run once, and it delivers the result through the receiver if one was
 * passed, or as an activity result otherwise.
 */
package com.valdevia.liveness.detect.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.ResultReceiver
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.valdevia.liveness.detect.R
import com.valdevia.liveness.detect.api.LivenessResult
import com.valdevia.liveness.detect.api.ServerDetectConfig
import com.valdevia.liveness.detect.detector.FaceAnalyzer
import com.valdevia.liveness.detect.report.bitmap.BitmapFileInfo
import com.valdevia.liveness.detect.report.bitmap.BitmapFileInfoList
import java.util.concurrent.Executors
import org.json.JSONObject
import unnamed.AppExecutors
import unnamed.DebugFlags
import unnamed.DebugLogger
import unnamed.DetectCallback
import unnamed.DetectResult
import unnamed.ErrorCode
import unnamed.FaceChecker
import unnamed.Logger
import unnamed.StatusBarHelper
import unnamed.TipType

internal class LivenessActivity : FragmentActivity() {

    /**
     * Matched in onRequestPermissionsResult so that only the camera request made in
     * checkCameraPermission starts the camera.
     */
    private val permissionRequestCode = 1

    private var analyzer: ImageAnalysis.Analyzer? = null
    private var cameraController: LifecycleCameraController? = null
    private var previewView: PreviewView? = null
    private var progressView: RoundProgress? = null
    private var resultText: TextView? = null

    private var guideText: TextView? = null

    private var resultReceiver: ResultReceiver? = null
    /**
     * Set by the first finishForResult call, so later calls such as the one from onStop become
     * no-ops and the result is sent once.
     */
    private var finished = false

    /**
     * Filled by onBitmapsSaved and emptied by onStep, so it holds only the images saved since the
     * most recent step.
     */
    private val bitmapFileInfos = ArrayList<BitmapFileInfo>()
    /**
     * Set only after camera setup succeeds. If it is still null when the session ends, the
     * reported cost is null.
     */
    private var startTime: Long? = null

    private fun bindViews() {
        previewView = findViewById(R.id.camera_preview)
        progressView = findViewById(R.id.progress)
        guideText = findViewById(R.id.tv_guide)
        resultText = findViewById(R.id.tv_result)
        StatusBarHelper.setStatusBarPadding(
            this,
            findViewById(R.id.space)
        )
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    private fun showExitDialog() {
        try {
            val dialog = Dialog(this, R.style.Theme_YYFaceDialog)
            dialog.setContentView(R.layout.view_alert_exit_detect)
            dialog.findViewById<View>(R.id.button1).setOnClickListener { v ->
                dialog.dismiss()
            }
            // In debug mode the analyzer's running task is cancelled with the user-cancel code
            // instead of the activity finishing here. If the analyzer is not a FaceAnalyzer or has
            // no task, nothing is cancelled.
            dialog.findViewById<View>(R.id.button2).setOnClickListener { v ->
                if(DebugFlags.isEnabled()){
                    (analyzer as? FaceAnalyzer)?.detectTask?.apply {
                        cancel(taskType, ErrorCode.ERROR_USER_CANCEL.code)
                    }
                } else {
                    finishWithError(ErrorCode.ERROR_USER_CANCEL)
                }
                dialog.dismiss()
            }
            val dialogWindow = dialog.window
            // Sets the dialog to 80% of the display width, for example 1080 px gives 864 px, and
            // lets the height wrap its content.
            dialogWindow?.setLayout((windowManager.defaultDisplay.width * 0.8f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            dialogWindow?.let {
                dialogWindow.setGravity(Gravity.CENTER)
            }
            dialog.show()
            if (DebugFlags.isEnabled()) {
                DebugLogger.getWriter().flush()
            }
        } catch (ignored: Throwable) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_liveness)
        bindViews()
        setupView()
    }

    override fun onPause() {
        super.onPause()
        if (DebugFlags.isEnabled()) {
            // Flushes the debug log while backgrounded only if no result has been sent yet.
            if (!finished) {
                DebugLogger.getWriter().flush()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // An empty grantResults array, as when the request is interrupted, counts as denied.
            // Only the first entry is checked because only the camera permission is requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera()
            } else {
                Toast.makeText(this, "请在设置中打开相机权限", Toast.LENGTH_LONG).show()
                finishWithError(ErrorCode.ERROR_NO_CAMERA_PERMISSION)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the foreground ends an unfinished session as a user cancel. After a normal
        // finish this call is ignored through the finished flag.
        finishWithError(ErrorCode.ERROR_USER_CANCEL)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppExecutors.release()
    }

    private fun finishForResult(errorCode: Int, msg: String, successCount: Int) {
        if (finished) {
            return
        }
        Logger.log {
            "-> finishForResult code:$errorCode, successCount:$successCount, $bitmapFileInfos"
        }
        finished = true
        // Detaching the analyzer stops further callbacks from reaching this method after the
        // result is fixed.
        cameraController?.clearImageAnalysisAnalyzer()
        // Keeps only entries whose path is non-null and non-empty, so paths "a", "" and null yield
        // ["a"]. The full unfiltered list still goes into the debug info below.
        val bitmapFiles = bitmapFileInfos.filter { it.resultBitmapFilePath?.isNotEmpty() == true }
        val bitmapFilePath = bitmapFiles.map { it.resultBitmapFilePath ?: "" }
        val cost = startTime?.let { System.currentTimeMillis() - it }

        val json = JSONObject()
        try {
            val imgDir = DebugLogger.getImageDir()
            // The image directory is added only when it exists. Any error leaves the JSON as an
            // empty object.
            if (imgDir?.exists() == true) {
                json.put("img_file_dir", imgDir.absolutePath)
            }
        } catch (ignored: Throwable) {
        }

        val result = LivenessResult(errorCode, msg, bitmapFilePath, cost, json.toString())
        result.setExtObjDebugInfo(BitmapFileInfoList(bitmapFileInfos))

        // A caller that passed a ResultReceiver gets the result with code 1 under
        // "detect_result_data". Otherwise the same parcelable is nested in "detect_result_bundle"
        // and returned as RESULT_OK, even for error codes.
        if (resultReceiver != null) {
            val bundle = Bundle()
            bundle.putParcelable("detect_result_data", result)
            resultReceiver!!.send(1, bundle)
        } else {
            val intent = Intent()
            intent.putExtra("detect_result_bundle", Bundle().apply {
                putParcelable("detect_result_data", result)
            })
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    @SuppressLint("SetTextI18n")
    private fun updateFaceState(result: DetectResult) {
        resultText?.visibility = View.VISIBLE
        if (result.actionInfo != null) {
            resultText?.text = "Debug:\n"+"动作活体 检测中..."
        }
        val faceInfo = result.faceInfo ?: return
        if (faceInfo.isFace) {
            // Face width divided by 480, so a 240 px wide face gives 0.500. A missing rect gives
            // 0.
            val widthRatio = (faceInfo.faceRect?.width() ?: 0) / 480f
            val checkRes = if (FaceChecker.checkRect(
                faceInfo.faceRect,
                480,
                640,
                AppExecutors.detectConfig.checkEnabled)) 1 else 0
            // A confidence equal to the threshold counts as a real face. Only a value strictly
            // below it is shown as fake.
            val cls = if(faceInfo.confidence < faceInfo.threshold){resources.getString(R.string.fake_face)}else{resources.getString(R.string.reale_face)}
            resultText?.text = "Debug:\n"+"静默活体 检测中...\n${String.format("%.3f", faceInfo.confidence)} $cls\n${faceInfo.faceRect?.toShortString()}\nw:${faceInfo.faceRect?.width()},wr:${String.format("%.3f", widthRatio)},c:$checkRes"
            resultText?.let {
                it.setTextColor(
                    if(faceInfo.confidence < faceInfo.threshold){resources.getColor(R.color.fake_face_color)}else{resources.getColor(R.color.real_face_color)}
                )
            }
        } else {
            resultText?.text = ""
        }
    }


    private fun parseInputData() {
        // Both extras are optional. A missing config stores null into the shared detect config.
        resultReceiver = intent?.getParcelableExtra<ResultReceiver?>("detect_result_receiver")
        val serverDetectConfig =
            intent?.getParcelableExtra<ServerDetectConfig>("input_detect_config")
        Logger.log("-> parseInputData: $resultReceiver, serverDetectConfig:$serverDetectConfig")
        AppExecutors.detectConfig.serverConfig = serverDetectConfig
    }

    private fun createAnalyzer(): ImageAnalysis.Analyzer {
        //绑定SDK与UI层回调
        val detectCallback = object : DetectCallback {
            override fun onActionCode(actionCode: Int) {
                Logger.log("onDetectStart")
            }

            override fun onStateChanged(taskType: Int) {
                Logger.log("onDetectSuccess taskType:$taskType")
                if (AppExecutors.detectConfig.callbackEnabled) {
                    guideText?.text = "检测成功..."
                }
                // A reported success still ends with ERROR_NO_FACING_IMG when no image infos have
                // been collected since the last step.
                val errorCode = if(bitmapFileInfos.isEmpty()){ErrorCode.ERROR_NO_FACING_IMG.code}else{0}
                // The success count passed on is 2 when the config is not sequential and 1 when it
                // is.
                finishForResult(errorCode, ErrorCode.messageOf(errorCode), if(!AppExecutors.detectConfig.sequential)2 else 1)
            }

            override fun onTipCode(tipCode: Int) {
                // The tip code is used directly as the progress value.
                progressView?.progress = tipCode
            }

            override fun onTipUser(tipCode: Int, tipMsg: String?) {
                // Falls back to the TipType message when no text is given. An empty result leaves
                // the current guide text unchanged.
                val msg = tipMsg ?: TipType.messageOf(tipCode)
                Logger.log("onTipUser code:$tipCode, msg:$tipMsg, tip:$msg")
                if (!msg.isNullOrEmpty()) {
                    guideText?.text = msg
                }
            }

            override fun onBitmapsSaved(bitmapFileInfo: List<BitmapFileInfo>) {
                Logger.log("onBitmapFileSaved bitmapSavedInfo:$bitmapFileInfo")
                bitmapFileInfos.addAll(bitmapFileInfo)
            }

            override fun onStep(step: Int) {
                bitmapFileInfos.clear()
            }

            override fun onPosition(taskType: Int, errorCode: Int) {
                Logger.log("onDetectFailed taskType:$taskType, errorCode:$errorCode")
                if (AppExecutors.detectConfig.callbackEnabled) {
                    guideText?.text = "检测失败..."
                }
                // A not-live failure reports a success count of 1, and every other failure code
                // reports 0.
                finishForResult(errorCode, ErrorCode.messageOf(errorCode), if(errorCode == ErrorCode.ERROR_NOT_LIVE.code)1 else 0)
            }
        }
        val faceAnalyzer = FaceAnalyzer(applicationContext, AppExecutors.detectConfig,
            if (AppExecutors.detectConfig.callbackEnabled) LivenessListener(this@LivenessActivity) else null,
            detectCallback)
        return faceAnalyzer
    }

    private fun postUpdateOnUiThread(result: DetectResult?) {
        // Null results are dropped, and view updates are posted to the UI thread because they may
        // arrive from the analysis executor.
        result ?: return
        runOnUiThread {
            updateFaceState(result)
        }
    }

    private fun setupView() {
        parseInputData()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setWindowBrightness(this, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL)
        // May start the camera synchronously here, or later from onRequestPermissionsResult.
        checkCameraPermission()
        previewView?.clipToOutline = true
        previewView?.outlineProvider = RoundOutlineProvider()
        findViewById<View>(R.id.iv_back).setOnClickListener {
            showExitDialog()
        }
    }


    private fun startCamera() {
        // SDK initialisation must succeed before the analyzer is created, and a failure ends the
        // session with ERROR_INIT_SDK.
        try {
            //初始化SDK
            AppExecutors.init(applicationContext)
        } catch (t: Throwable) {
            Logger.logError(t)
            finishWithError(ErrorCode.ERROR_INIT_SDK)
            return
        }

        try {
            //开启相机预览
            cameraController = LifecycleCameraController(this)
            analyzer = createAnalyzer()

            cameraController?.cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
            cameraController?.setImageAnalysisAnalyzer(
                AppExecutors.getMainExecutor() ?: Executors.newSingleThreadExecutor(),
                analyzer ?: return
            )
            // Frames that arrive while the analyzer is busy are dropped, and only the newest is
            // kept, so analysis never lags behind the preview.
            cameraController?.imageAnalysisBackpressureStrategy =
                ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST
            // Binding to this activity's lifecycle lets CameraX open and close the camera as the
            // activity starts and stops.
            cameraController?.bindToLifecycle(this)

            previewView?.controller = cameraController
            startTime = System.currentTimeMillis()
        } catch (t: Throwable) {
            Logger.logError(t)
            finishWithError(ErrorCode.ERROR_CAMERA)
        }
    }

    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                permissionRequestCode
            )
        }
    }

    fun setWindowBrightness(activity: Activity, screenBrightness: Float) {
        val lp = activity.window.attributes
        lp.screenBrightness = screenBrightness
        // Reassigning the attributes object is what makes the window apply the new brightness.
        // Mutating lp alone does not.
        activity.window.attributes = lp
    }

    /**
     * Unpacks an ErrorCode into its code and message, with a default success count of 0.
     */
    private fun finishWithError(errorCode: ErrorCode, successCount: Int = 0) {
        finishForResult(
            errorCode.code,
            errorCode.message,
            successCount
        )
    }

}
