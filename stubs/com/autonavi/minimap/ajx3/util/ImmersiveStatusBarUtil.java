/*
 * Stand-in for the script engine's status bar helper: a focused activity draws behind the status
 * bar when its window asks for it.
 */
package com.autonavi.minimap.ajx3.util;

import android.app.Activity;
import android.view.View;

public class ImmersiveStatusBarUtil {
    public static void onActivityFocused(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
