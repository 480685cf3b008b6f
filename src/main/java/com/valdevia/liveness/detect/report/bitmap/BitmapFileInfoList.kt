/*
 * The images a session kept, handed back with its result as debug info.
 */
package com.valdevia.liveness.detect.report.bitmap

data class BitmapFileInfoList(val bitmapFileInfos: List<BitmapFileInfo>)
