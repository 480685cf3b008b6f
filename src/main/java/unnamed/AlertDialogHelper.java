package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

/**
 * Shows a message with an OK button; OK calls the script back.
 */
public class AlertDialogHelper {
    public void show(Context context, String message, JsFunctionCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (callback != null) {
                        callback.callback();
                    }
                })
                .show();
    }
}
