/*
 * Stand-in for CameraX's ImageAnalysis: the analyzer type and the back-pressure strategies.
 */
package androidx.camera.core;

public final class ImageAnalysis {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    private ImageAnalysis() {
    }

    public interface Analyzer {
        /** The analyzer closes the frame when it is done with it. */
        void analyze(ImageProxy image);
    }
}
