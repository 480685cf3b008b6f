/*
 * The screen's debug listener: writes each tip the task gives into the session's debug log, with
 * the screen it was shown on.
 */
package com.valdevia.liveness.detect.ui

import android.app.Activity
import unnamed.BaseListener
import unnamed.DebugLogger
import unnamed.TipType

internal class LivenessListener(private val activity: Activity) : BaseListener {
    override fun onTipUser(tipCode: Int, tipMsg: String?) {
        DebugLogger.log("${activity.localClassName} tip:$tipCode ${tipMsg ?: TipType.messageOf(tipCode)}")
    }
}
