/*
 * One image a task kept, by the task's type and the file it was written to.
 */
package com.valdevia.liveness.detect.report.bitmap

data class BitmapFileInfo(val taskType: Int, val resultBitmapFilePath: String?)
