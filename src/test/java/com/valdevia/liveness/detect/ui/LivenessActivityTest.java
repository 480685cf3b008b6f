/*
 * Drives the liveness check with synthetic frames fed through the preview controller. A centred
 * face with open eyes must finish after two frames with one saved image. Faces that fail a check
 * must show their TipType message and leave progress at 0. A confirmed back press must return the
 * user-cancel code, and a denied camera permission must return its own code with no cost. The
 * controller is kept in a field so tearDown can destroy every activity that was built.
 */
package com.valdevia.liveness.detect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.camera.view.PreviewView;

import com.valdevia.liveness.detect.R;
import com.valdevia.liveness.detect.api.LivenessResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import unnamed.ErrorCode;
import unnamed.TipType;

@RunWith(RobolectricTestRunner.class)
public class LivenessActivityTest {
    private ActivityController<LivenessActivity> controller;

    /**
     * The grant must come before the build, because setup runs onCreate.
     */
    private LivenessActivity start(boolean cameraGranted) {
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        controller = Robolectric.buildActivity(LivenessActivity.class).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        // Every test calls start, so controller is always set here.
        controller.destroy();
    }

    private static void fill(Bitmap frame, int left, int top, int size, int height, int color) {
        int[] pixels = new int[size * height];
        java.util.Arrays.fill(pixels, color);
        // The stride equals the width, so the pixel array fills exactly size by height pixels.
        frame.setPixels(pixels, 0, size, left, top, size, height);
    }

    /** A 480x640 frame with a 160x240 bright face at (left, top); its eyes shifted by eyeShift, or none. */
    private static Bitmap frame(int left, int top, Integer eyeShift) {
        // Example: frame(160, 200, 0) puts the face at x 160..319 and y 200..439, centred in
        // 480x640 because its middle (240, 320) is the frame's middle; the eyes are 10x10 squares
        // at x 190 and 280, y 291.
        Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        fill(frame, 0, 0, 480, 640, Color.BLACK);
        // A negative left leaves an all-black frame with no face.
        if (left >= 0) {
            fill(frame, left, top, 160, 240, Color.WHITE);
            // A null eyeShift leaves the face with no dark eye squares.
            if (eyeShift != null) {
                fill(frame, left + 30 + eyeShift, top + 91, 10, 10, Color.BLACK);
                fill(frame, left + 120 + eyeShift, top + 91, 10, 10, Color.BLACK);
            }
        }
        return frame;
    }

    private static void show(LivenessActivity activity, Bitmap frame) {
        PreviewView preview = activity.findViewById(R.id.camera_preview);
        // idle runs what the frame queued on the main looper before the views are read.
        preview.getController().onFrame(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String guide(LivenessActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_guide)).getText().toString();
    }

    private static LivenessResult result(LivenessActivity activity) {
        assertTrue(activity.isFinishing());
        // The result is a parcelable stored under detect_result_data, inside the
        // detect_result_bundle extra of the result intent.
        return shadowOf(activity).getResultIntent().getBundleExtra("detect_result_bundle")
                .getParcelable("detect_result_data");
    }

    @Test
    public void centredStableFaceWithOpenEyesEndsWithItsImage() {
        LivenessActivity activity = start(true);
        PreviewView preview = activity.findViewById(R.id.camera_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertNotNull(preview.getController());
        assertEquals("请正视屏幕", guide(activity));

        show(activity, frame(160, 200, 0));
        // One passing frame gives 50, so a second passing frame completes the check.
        assertEquals(50, ((RoundProgress) activity.findViewById(R.id.progress)).getProgress());
        show(activity, frame(160, 200, 0));

        LivenessResult result = result(activity);
        assertEquals(0, result.getErrorCode());
        assertEquals(1, result.getBitmapFilePath().size());
        assertTrue(new File(result.getBitmapFilePath().get(0)).isFile());
        assertNotNull(result.getCost());
    }

    @Test
    public void framesThatFailTheChecksGiveTheirTipAndNoResult() {
        LivenessActivity activity = start(true);
        show(activity, frame(-1, 0, null));
        assertEquals(TipType.TIP_ERROR_NO_FACE.getMessage(), guide(activity));
        // A shift of 30 moves both eyes right by 30 pixels within the face, which must give the
        // shake tip.
        show(activity, frame(160, 200, 30));
        assertEquals(TipType.TIP_ERROR_BODY_SHAKE.getMessage(), guide(activity));
        show(activity, frame(160, 200, null));
        assertEquals(TipType.TIP_ERROR_EYE_CLOSED.getMessage(), guide(activity));
        // A face at (0,0) lies outside the centre and must give the out-of-rect tip.
        show(activity, frame(0, 0, 0));
        assertEquals(TipType.TIP_ERROR_OUT_OF_DETECTION_RECT.getMessage(), guide(activity));
        // No frame in this test passed, so progress stays at 0.
        assertEquals(0, ((RoundProgress) activity.findViewById(R.id.progress)).getProgress());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void backConfirmedInTheExitDialogCancels() {
        LivenessActivity activity = start(true);
        activity.onBackPressed();
        // The test treats button2 of the exit dialog as the confirming button.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertEquals(ErrorCode.ERROR_USER_CANCEL.getCode(), result(activity).getErrorCode());
    }

    @Test
    public void deniedCameraPermissionEndsTheCheck() {
        LivenessActivity activity = start(false);
        // The permission result is delivered directly with request code 1 and a denied grant.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        LivenessResult result = result(activity);
        assertEquals(ErrorCode.ERROR_NO_CAMERA_PERMISSION.getCode(), result.getErrorCode());
        // The cost is null here, while a completed check sets one.
        assertEquals(null, result.getCost());
    }
}
