/*
 * Runs a back-facing CameraX preview together with a barcode-analysis use case, and turns touches
 * on the preview into tap-to-focus and pinch zoom. The constructor stores the context, preview
 * view and settings, then calls initialize, which casts the context to a LifecycleOwner and builds
 * the analyser, the touch listener and the overlay. The settings must be non-null because
 * setupAnalyser and setupOverlay read them. startCamera gets the camera provider asynchronously,
 * binds the use cases on the main thread and stores the resulting Camera. The zoom, focus and
 * torch methods act on that Camera and return early while none is bound, and analyser results pass
 * through the overlay before reaching the external listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.valdevia.multiscan.analyser.BarcodeAnalyser;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class CameraController {

    /**
     * Each scale event multiplies the current zoom ratio by the gesture's scale factor, so zoom
     * compounds over a pinch: a ratio of 2.0 with a factor of 1.1 asks for 2.2, which setZoom then
     * clamps. The listener returns true to consume the event even when no camera is bound.
     */
    public final ScaleGestureDetector.OnScaleGestureListener scaleListener =
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(@NonNull ScaleGestureDetector detector) {
                    if (camera == null) {
                        return true;
                    }

                    ZoomState state = camera.getCameraInfo().getZoomState().getValue();
                    if (state != null) {
                        float currentZoom = state.getZoomRatio();
                        setZoom(currentZoom * detector.getScaleFactor());
                    }
                    return true;
                }
            };

    // Runs submitted tasks on the given handler's thread.
    public static class HandlerExecutor implements Executor {

        public final Handler handler;

        public HandlerExecutor(@NonNull Handler handler) {
            this.handler = handler;
        }

        @Override
        public void execute(Runnable command) {
            // Handler.post returns false when its looper is quitting, and throwing
            // RejectedExecutionException is how an Executor reports a refused task.
            if (!handler.post(command)) {
                throw new RejectedExecutionException(handler + " is shutting down");
            }
        }
    }

    public final Context context;
    public CameraOverlay overlay;
    public LifecycleOwner lifecycleOwner;
    public PreviewView previewView;
    public ScanSettings config;
    public BarcodeResultListener resultListener;
    public BarcodeAnalyser barcodeAnalyser;
    public Camera camera;
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public ExecutorService analysisExecutor;

    /**
     * tapPending is set on a down event and cleared while a move lies 20px or more away, and the
     * coordinates and time come from the latest down.
     */
    public boolean tapPending;
    public float lastTapX;
    public float lastTapY;
    public long lastTapTime;

    /**
     * Clamps the request into the zoom state's range: with a minimum of 1 and a maximum of 8, a
     * request for 10 becomes 8. The request is dropped if the camera has no zoom state yet.
     */
    public void setZoom(float zoom) {
        if (camera == null) return;

        ZoomState state = camera.getCameraInfo().getZoomState().getValue();

        if (state != null) {
            float maxZoom = state.getMaxZoomRatio();
            float minZoom = state.getMinZoomRatio();


            zoom = Math.min(zoom, maxZoom);
            zoom = Math.max(zoom, minZoom);

            camera.getCameraControl().setZoomRatio(zoom);
        }
    }


    /**
     * Each call builds a new preview, a new analysis use case and a new single-thread executor
     * that is shared with the analyser. Keep-only-latest backpressure drops frames that arrive
     * while the analyser is busy and keeps only the newest one.
     */
    public void startCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(context);
        cameraProviderFuture.addListener(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ProcessCameraProvider provider = cameraProviderFuture.get();

                            Preview preview =
                                    new Preview.Builder()
                                            .build();
                            preview.setSurfaceProvider(previewView.getSurfaceProvider());

                            CameraSelector cameraSelector =
                                    new CameraSelector.Builder()
                                            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                                            .build();

                            ImageAnalysis analyzer = new ImageAnalysis.Builder()
                                    .setTargetResolution(ResolutionUtils.getTargetResolution(context))
                                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                                    .build();

                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            analyzer.setAnalyzer(executor, barcodeAnalyser);
                            barcodeAnalyser.setExecutor(executor);

                            // Removes the previous start's use cases before rebinding, but only if
                            // a camera was bound before.
                            if (camera != null) {
                                cameraProviderFuture.get().unbindAll();
                            }
                            // The previous start's analysis thread ends once its use cases are
                            // unbound.
                            if (analysisExecutor != null) {
                                analysisExecutor.shutdown();
                            }
                            // Kept so that the next start or reset can shut this thread down.
                            analysisExecutor = executor;

                            // Binds analysis and preview together to the owner's lifecycle, and
                            // the returned Camera is what zoom, focus and torch use.
                            camera = provider.bindToLifecycle(
                                    lifecycleOwner,
                                    cameraSelector,
                                    analyzer,
                                    preview);
                        } catch (Exception e) {

                        }
                    }
                },
                new HandlerExecutor(new Handler(context.getMainLooper())));
    }

    /**
     * Gives the Euclidean distance, so (0,0) to (3,4) gives 5.
     */
    public final float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt((dx * dx + dy * dy));
    }

    // A single-finger press that stays within 20px and is released within 150ms focuses at that point.
    public final void handleTouch(MotionEvent event) {
        // Events with more than one pointer are ignored, so the stages of a pinch with two fingers
        // do not change the tap state.
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    tapPending = true;
                    lastTapX = event.getX();
                    lastTapY = event.getY();
                    lastTapTime = System.currentTimeMillis();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // The distance is measured from the down position, not from the previous move,
                    // so a drift that comes back within 20px arms the tap again.
                    float distance = distance(lastTapX, lastTapY, event.getX(), event.getY());
                    if (distance < 20.f) {
                        tapPending = true;
                    } else {
                        tapPending = false;
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // For a down at t=1000, a release at 1140 focuses because 1150 > 1140, while a
                    // release at 1150 does not.
                    if (tapPending && (lastTapTime + 150) > System.currentTimeMillis()) {
                        focusAt(event.getX(), event.getY());
                    }
                }
            }
        }
    }

    public final void initialize() {
        // Throws ClassCastException unless the context is a LifecycleOwner.
        lifecycleOwner = (LifecycleOwner) context;
        setupAnalyser();
        setupTouch();
        setupOverlay();
    }

    /**
     * Blocks on the provider future and does nothing if startCamera was never called. After
     * unbinding, the camera field still holds the old Camera.
     */
    public void stopCamera() {
        if (cameraProviderFuture == null) return;

        try {
            cameraProviderFuture.get().unbindAll();
        } catch (Exception e) {

        }
    }

    public void disableTorch() {
        if (camera == null) return;
        camera.getCameraControl().enableTorch(false);
    }

    /**
     * Installs a new analyser before restarting, so the new analysis use case gets it. The
     * external result listener survives because it is stored in a field.
     */
    public void reset() {
        stopCamera();
        setupAnalyser();
        startCamera();


    }

    public final void focusAt(float x, float y) {
        if (camera == null) return;
        // Converts view coordinates into a metering point through the preview view's factory, so x
        // and y are in the view's own pixel space.
        MeteringPoint point =
                previewView.getMeteringPointFactory().createPoint(x, y);

        camera.getCameraControl().startFocusAndMetering(
                new FocusMeteringAction.Builder(point).build());
    }

    public final void setupTouch() {
        ScaleGestureDetector detector = new ScaleGestureDetector(context, scaleListener);
        // Every event goes to handleTouch first. When pinch zoom is off or no settings exist,
        // returning false leaves the event unconsumed and the scale detector never sees it.
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                handleTouch(event);
                if (config == null || !config.isPinchZoomEnabled()) return false;

                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Serves as the auto-zoom callback. It returns false when no camera is bound to report that
     * the ratio was not applied, and unlike setZoom it does not clamp the ratio.
     */
    private boolean applyZoomRatio(float ratio) {
        if (camera != null) {
            camera.getCameraControl().setZoomRatio(ratio);
            return true;
        }

        return false;
    }

    public final void setupAnalyser() {
        // The zoom callback is passed only when auto zoom is enabled in the settings, and is null
        // otherwise.
        ZoomSuggestionOptions.ZoomCallback zoomCallback = config.isAutoZoomEnabled() ? this::applyZoomRatio : null;
        this.barcodeAnalyser = new BarcodeAnalyser(zoomCallback);
        this.barcodeAnalyser.setAnalysisEnabled(true);

        this.barcodeAnalyser.setResultListener(new BarcodeResultListener() {
            @Override
            public void onResult(Bitmap source,
                                 List<Barcode> result) {
                // The overlay is told about each result before the external listener, which is
                // read from the field at result time so it can be set or replaced at any point.
                overlay.onResult();
                if (resultListener != null) {
                    resultListener.onResult(source, result);
                }
            }
        });
    }

    public void setResultListener(BarcodeResultListener listener) {
        this.resultListener = listener;
    }

    public void release() {
        try {
            // The view and owner references are cleared before the use cases are unbound.
            this.previewView = null;
            this.lifecycleOwner = null;
            stopCamera();
        } catch (Exception e) {

        }
    }

    public final void setupOverlay() {
        this.overlay = new CameraOverlay(this.context);
        // The mode and style come from the settings at the time the controller is set up, and
        // later changes to the settings are not picked up here.
        this.overlay.setMode(this.config.getOverlayMode());
        this.overlay.setStyle(this.config.getOverlayStyle());
    }

    public void enableTorch() {
        if (camera == null) return;
        camera.getCameraControl().enableTorch(true);
    }

    public void setAnalysisEnabled(boolean enabled) {
        // Acts on the current analyser only, and reset replaces it with an enabled one, so a
        // disabled state does not last through reset.
        barcodeAnalyser.setAnalysisEnabled(enabled);
    }

    public CameraController(Context ctx, PreviewView previewView, ScanSettings config) {
        this.context = ctx;
        this.previewView = previewView;
        this.config = config;

        // All setup runs inside the constructor, but the camera does not start until startCamera
        // is called.
        initialize();
    }
}
