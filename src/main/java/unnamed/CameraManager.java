/*
 * Keeps a lazily created singleton that holds at most one open android.hardware.Camera. At
 * construction it finds the first back-facing and first front-facing camera ids. Opening and
 * releasing are synchronized on the instance and share the camera and openedCameraId fields.
 */
package unnamed;

import android.hardware.Camera;

import com.autonavi.gdtaojin.camera.ApiChecker;

/**
 * 相机管理类
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    public static CameraManager instance;

    public final int cameraCount;

    /**
     * Stays null where the platform cannot count its cameras.
     */
    public final Camera.CameraInfo[] cameraInfos;

    public int openedCameraId = -1;

    public int backCameraId = -1;

    public int frontCameraId = -1;

    public Camera camera;

    public CameraManager() {
        // In this branch no camera is queried: the count is fixed at 1, the back id at 0 and the
        // front id at 1.
        if (!ApiChecker.HAS_GET_CAMERA_NUMBER) {
            cameraCount = 1;
            cameraInfos = null;
            backCameraId = 0;
            frontCameraId = 1;
        } else {
            int i;
            cameraCount = Camera.getNumberOfCameras();
            cameraInfos = new Camera.CameraInfo[cameraCount];
            for (i = 0; i < cameraCount; i++) {
                cameraInfos[i] = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfos[i]);
            }
            for (i = 0; i < cameraCount; i++) {
                // Keeps the first match for each facing. Because of else-if, a camera is tested as
                // front only if the back test did not take it.
                if (backCameraId == -1 &&
                        cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backCameraId = i;
                } else if (frontCameraId == -1 &&
                        cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = i;
                }
            }
        }
    }

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public void releaseInstance() {
        // Releases an open camera and clears the static reference, so the next getInstance builds
        // a new manager that can open it.
        releaseCamera();
        instance = null;
    }

    /**
     * 关闭相机；释放资源
     */
    public synchronized void closeCameraIfOpen() {
        if (camera == null) return;
        releaseCamera();
    }

    /**
     * 关闭相机；释放资源
     */
    public synchronized void releaseCamera() {
        // camera == null 时表明已经释放资源了
        if (camera == null) return;

        camera.release();
        camera = null;
        openedCameraId = -1;
    }

    /**
     * 打开相机
     *
     * @param cameraId 相机id
     * @return 相机
     */
    public synchronized Camera openCamera(int cameraId) {
        if (camera != null) {
            // An existing camera is returned unchanged when it is the one asked for (-1 is the back
            // camera), and released otherwise.
            if (openedCameraId != (cameraId == -1 ? backCameraId : cameraId)) {
                camera.release();
                camera = null;
                openedCameraId = -1;
            }
        }
        if (camera == null) {
            if (ApiChecker.AT_LEAST_10) {
                // -1 means the back camera. Before API level 10, the no-argument Camera.open() is
                // used and cameraId is ignored.
                if (cameraId == -1)
                    cameraId = backCameraId;
                camera = Camera.open(cameraId);
            } else {
                camera = Camera.open();
            }
            if (camera == null) {
                return null;
            }
            // Camera.open() opens the back camera.
            openedCameraId = ApiChecker.AT_LEAST_10 ? cameraId : backCameraId;
        }
        return camera;
    }

}
