/*
 * Shows long toasts through the application context. The previous toast is cancelled first, so
 * only the latest one stays on screen.
 */
package com.valdevia.android.toast;

import android.widget.Toast;

import com.valdevia.android.toast.api.IToastService;
import com.valdevia.global.AMapAppGlobal;

/**
 * Shows one toast at a time; cancel hides the one shown.
 */
public class ToastService implements IToastService {
    private Toast toast;

    @Override
    public void showLongToast(String text) {
        cancel();
        toast = Toast.makeText(AMapAppGlobal.getApplication(), text, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void cancel() {
        // The null check lets cancel run before any toast has been shown.
        if (toast != null) {
            toast.cancel();
            // Cleared so that a second cancel does nothing.
            toast = null;
        }
    }
}
