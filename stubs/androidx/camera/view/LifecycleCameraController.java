/*
 * Stand-in for CameraX's LifecycleCameraController together with the camera device behind it.
 * There is no camera here: a frame enters through onFrame, as the device would take it, upright.
 * While the controller is bound to a lifecycle that has started, each frame shows in the preview
 * view and goes to the analyzer on the analyzer's executor. With STRATEGY_KEEP_ONLY_LATEST a frame
 * that arrives while the analyzer still holds one waits in place of any frame already waiting.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.Executor;

public class LifecycleCameraController {
    private CameraSelector cameraSelector;
    private Executor analyzerExecutor;
    private ImageAnalysis.Analyzer analyzer;
    private int backpressureStrategy = ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST;
    private LifecycleOwner lifecycleOwner;
    private boolean analyzing;
    private Bitmap waitingFrame;
    PreviewView previewView;

    public LifecycleCameraController(Context context) {
    }

    public CameraSelector getCameraSelector() {
        return cameraSelector;
    }

    public void setCameraSelector(CameraSelector cameraSelector) {
        this.cameraSelector = cameraSelector;
    }

    public void setImageAnalysisAnalyzer(Executor executor, ImageAnalysis.Analyzer analyzer) {
        this.analyzerExecutor = executor;
        this.analyzer = analyzer;
    }

    public void clearImageAnalysisAnalyzer() {
        analyzer = null;
        analyzerExecutor = null;
    }

    public int getImageAnalysisBackpressureStrategy() {
        return backpressureStrategy;
    }

    public void setImageAnalysisBackpressureStrategy(int strategy) {
        backpressureStrategy = strategy;
    }

    public void bindToLifecycle(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    /** Takes one frame from the camera. */
    public void onFrame(Bitmap frame) {
        if (lifecycleOwner == null
                || !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        if (previewView != null) {
            previewView.showFrame(frame);
        }
        if (analyzing && backpressureStrategy == ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST) {
            waitingFrame = frame;
            return;
        }
        analyze(frame);
    }

    private void analyze(Bitmap frame) {
        ImageAnalysis.Analyzer target = analyzer;
        Executor executor = analyzerExecutor;
        if (target == null || executor == null) {
            return;
        }
        analyzing = true;
        long timestamp = System.nanoTime();
        executor.execute(() -> target.analyze(new ImageProxy() {
            @Override
            public ImageInfo getImageInfo() {
                return new ImageInfo() {
                    @Override
                    public long getTimestamp() {
                        return timestamp;
                    }

                    @Override
                    public int getRotationDegrees() {
                        return 0;
                    }
                };
            }

            @Override
            public Bitmap toBitmap() {
                return frame;
            }

            @Override
            public void close() {
                analyzing = false;
                Bitmap next = waitingFrame;
                waitingFrame = null;
                if (next != null) {
                    analyze(next);
                }
            }
        }));
    }
}
