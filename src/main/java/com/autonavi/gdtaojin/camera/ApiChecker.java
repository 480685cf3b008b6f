package com.autonavi.gdtaojin.camera;

import android.os.Build;

/**
 * What the running platform's camera API offers.
 */
public final class ApiChecker {
    /**
     * Camera.getNumberOfCameras() exists from API 9 on; without it CameraManager assumes one back
     * camera.
     */
    public static final boolean HAS_GET_CAMERA_NUMBER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;

    /** Camera.open(int) exists from API 10 on. */
    public static final boolean AT_LEAST_10 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
}
