/*
 * Analyses each camera frame: finds the face with the face detector and hands it to the running
 * task. A frame without a face asks the user to show one; the task's own checks give the other
 * tips. A frame that passes while the task still waits for its image is written under yyf_res in
 * the cache folder and counted, and the task finishes with a later frame. Progress goes to
 * onTipCode in percent: 0 while the checks fail, 50 with the image kept, 100 when done.
 */
package com.valdevia.liveness.detect.detector

import android.content.Context
import android.graphics.Bitmap
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.valdevia.liveness.detect.report.bitmap.BitmapFileInfo
import java.io.File
import java.io.FileOutputStream
import unnamed.AppExecutors
import unnamed.BaseListener
import unnamed.BaseTask
import unnamed.DetectCallback
import unnamed.DetectConfig
import unnamed.FacingTask
import unnamed.FileHelper
import unnamed.Logger
import unnamed.TaskInput
import unnamed.TipType

class FaceAnalyzer(
    private val context: Context,
    detectConfig: DetectConfig,
    listener: BaseListener?,
    private val callback: DetectCallback
) : ImageAnalysis.Analyzer {

    private val detector = FaceDetection.getClient(
        FaceDetectorOptions.Builder()
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .build())

    val detectTask: BaseTask = FacingTask(detectConfig).also {
        it.attach(callback, listener, BaseTask.ActionCounter())
        it.start()
    }

    override fun analyze(image: ImageProxy) {
        val task = detectTask
        if (task.isFinished) {
            image.close()
            return
        }
        val frame = image.toBitmap()
        val info = image.imageInfo
        detector.process(InputImage.fromBitmap(frame, info.rotationDegrees))
            .addOnSuccessListener { faces -> onFaces(task, faces.firstOrNull(), frame, info.timestamp) }
            .addOnFailureListener { Logger.error(it) }
            .addOnCompleteListener { image.close() }
    }

    private fun onFaces(task: BaseTask, face: Face?, frame: Bitmap, timestamp: Long) {
        if (task.isFinished) return
        if (face == null) {
            task.reportTip(TipType.TIP_ERROR_NO_FACE.code)
            callback.onTipCode(0)
            return
        }
        val input = TaskInput(face, frame.width, frame.height, timestamp)
        if (!task.canDetect(input)) {
            callback.onTipCode(0)
        } else if (task.process(input)) {
            callback.onTipCode(100)
            task.finish()
        } else if (task.actionCounter().count(task.taskType, IMAGE_COUNT_KEY) == 0) {
            keepFrame(task, frame)
        }
    }

    private fun keepFrame(task: BaseTask, frame: Bitmap) {
        val dir = File("${context.cacheDir}${File.separator}yyf_res")
        val file = File(dir, "task${task.taskType}_${AppExecutors.getTimestamp()}_${System.currentTimeMillis()}.jpg")
        runCatching {
            FileHelper.createDir(dir)
            FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }.onSuccess {
            task.actionCounter().record(task.taskType, IMAGE_COUNT_KEY, 1)
            callback.onBitmapsSaved(listOf(BitmapFileInfo(task.taskType, file.absolutePath)))
            callback.onTipCode(50)
        }.onFailure { Logger.error(it) }
    }

    private companion object {
        /** The action counter's key for the images a task has kept. */
        const val IMAGE_COUNT_KEY = 1
    }
}
