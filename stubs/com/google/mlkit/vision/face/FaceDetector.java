/*
 * Stand-in for ML Kit's face detector. It reads the frame's pixels: the face is the box around
 * the bright pixels (luma 128 and up), and an eye is the dark spot (luma below 64) in the upper
 * half of that box, left or right of its middle. With classification on, an eye whose spot is
 * there is open (probability 1) and one without is closed (0). The head angles come from the two
 * eye spots: Y (turn) from how far their midpoint lies off the box's middle, Z (roll) from the
 * slope between them, X (nod) from how far their line lies off 40% of the box's height; with an
 * eye missing they are 0. It finds at most one face, and none in a frame without bright pixels.
 */
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector implements Closeable {
    private static final int FACE_LUMA = 128;
    private static final int EYE_LUMA = 64;

    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        return Tasks.forResult(detect(image.getBitmapInternal()));
    }

    @Override
    public void close() {
    }

    private static int luma(int color) {
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
    }

    private List<Face> detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (luma(pixels[y * width + x]) >= FACE_LUMA) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x + 1);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        List<Face> faces = new ArrayList<>();
        if (right < 0) {
            return faces;
        }
        Rect box = new Rect(left, top, right, bottom);
        // Sums of x, y and count of the dark pixels, for the left [0..2] and right [3..5] eye.
        long[] eyes = new long[6];
        for (int y = top; y < top + box.height() / 2; y++) {
            for (int x = left; x < right; x++) {
                if (luma(pixels[y * width + x]) < EYE_LUMA) {
                    int eye = x < box.centerX() ? 0 : 3;
                    eyes[eye] += x;
                    eyes[eye + 1] += y;
                    eyes[eye + 2]++;
                }
            }
        }
        boolean leftOpen = eyes[2] > 0;
        boolean rightOpen = eyes[5] > 0;
        float angleX = 0f, angleY = 0f, angleZ = 0f;
        if (leftOpen && rightOpen) {
            float leftX = (float) eyes[0] / eyes[2], leftY = (float) eyes[1] / eyes[2];
            float rightX = (float) eyes[3] / eyes[5], rightY = (float) eyes[4] / eyes[5];
            float midX = (leftX + rightX) / 2, midY = (leftY + rightY) / 2;
            angleY = (midX - box.exactCenterX()) / (box.width() / 2f) * 90f;
            angleZ = (float) Math.toDegrees(Math.atan2(rightY - leftY, rightX - leftX));
            angleX = ((midY - top) / box.height() - 0.4f) * 90f;
        }
        boolean classify = options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL;
        faces.add(new Face(box, angleX, angleY, angleZ,
                classify ? (leftOpen ? 1f : 0f) : null, classify ? (rightOpen ? 1f : 0f) : null));
        return faces;
    }
}
