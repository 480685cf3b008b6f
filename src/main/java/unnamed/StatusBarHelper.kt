/*
 * Lets a full-screen layout keep its content below the status bar.
 */
package unnamed

import android.app.Activity
import android.view.View

object StatusBarHelper {
    /** Gives the spacer view the status bar's height. */
    fun setStatusBarPadding(activity: Activity, view: View?) {
        val res = activity.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) res.getDimensionPixelSize(id) else 0
        view?.layoutParams?.let {
            it.height = height
            view.layoutParams = it
        }
    }
}
