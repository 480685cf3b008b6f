/*
 * The detect settings a caller passes in from its server: the eye threshold and the detect rect
 * in fractions of the preview (null for the default).
 */
package com.valdevia.liveness.detect.api

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

class ServerDetectConfig(val eyeThreshold: Float, val detectRect: RectF?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(eyeThreshold)
        dest.writeParcelable(detectRect, flags)
    }

    override fun toString() = "ServerDetectConfig(eyeThreshold=$eyeThreshold, detectRect=$detectRect)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ServerDetectConfig> {
            override fun createFromParcel(source: Parcel) = ServerDetectConfig(
                source.readFloat(), source.readParcelable(RectF::class.java.classLoader))

            override fun newArray(size: Int) = arrayOfNulls<ServerDetectConfig>(size)
        }
    }
}
