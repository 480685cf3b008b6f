package com.autonavi.gdtaojin.camera;

import android.os.Build;

/**
 * What the running platform's camera API offers.
 */
public final class ApiChecker {
    /**
     * Set where Camera.getNumberOfCameras() is not there to ask (before API 9), so that
     * CameraManager assumes one back camera.
     */
    public static final boolean HAS_GET_CAMERA_NUMBER = Build.VERSION.SDK_INT < 9;

    /** Camera.open(int) exists from API 10 on. */
    public static final boolean AT_LEAST_10 = Build.VERSION.SDK_INT >= 10;
}
