/*
 * The result a liveness session hands back: its code and message, the paths of the images it
 * kept, how long it ran (null when the camera never started) and extra info as JSON text. The
 * image infos ride along in the same process as debug info; they are not written to the parcel.
 */
package com.valdevia.liveness.detect.api

import android.os.Parcel
import android.os.Parcelable
import com.valdevia.liveness.detect.report.bitmap.BitmapFileInfoList

class LivenessResult(
    val errorCode: Int,
    val msg: String,
    val bitmapFilePath: List<String>,
    val cost: Long?,
    val extInfo: String
) : Parcelable {

    private var extObjDebugInfo: BitmapFileInfoList? = null

    fun setExtObjDebugInfo(info: BitmapFileInfoList?) {
        extObjDebugInfo = info
    }

    fun getExtObjDebugInfo() = extObjDebugInfo

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(errorCode)
        dest.writeString(msg)
        dest.writeStringList(bitmapFilePath)
        dest.writeValue(cost)
        dest.writeString(extInfo)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LivenessResult> {
            override fun createFromParcel(source: Parcel) = LivenessResult(
                source.readInt(),
                source.readString() ?: "",
                source.createStringArrayList() ?: emptyList(),
                source.readValue(Long::class.java.classLoader) as Long?,
                source.readString() ?: "")

            override fun newArray(size: Int) = arrayOfNulls<LivenessResult>(size)
        }
    }
}
