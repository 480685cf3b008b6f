/*
 * Stand-in for the script engine's unit helper: a standard unit is one density-independent pixel.
 */
package com.autonavi.minimap.ajx3.util;

import android.content.res.Resources;

public class DimensionUtils {
    public static float standardUnitToPixelPrecise(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }
}
