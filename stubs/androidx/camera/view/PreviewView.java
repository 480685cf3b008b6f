/*
 * Stand-in for CameraX's PreviewView: the view that shows the camera preview of its controller.
 * There is no camera surface here; it shows the last frame the camera stand-in took.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PreviewView extends ImageView {
    private LifecycleCameraController controller;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LifecycleCameraController getController() {
        return controller;
    }

    public void setController(LifecycleCameraController controller) {
        if (this.controller != null) {
            this.controller.previewView = null;
        }
        this.controller = controller;
        if (controller != null) {
            controller.previewView = this;
        }
    }

    void showFrame(Bitmap frame) {
        setImageBitmap(frame);
    }
}
