package com.valdevia.ajx3;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.Map;

/**
 * An Ajx3Page shown in a dialog above the current page instead of in the main container.
 */
public class Ajx3DialogPage extends Ajx3Page {
    public Dialog dialog;

    @Override
    public View onCreateView(Activity activity, Map<String, Object> params) {
        dialog = new Dialog(activity);
        dialog.setContentView(super.onCreateView(activity, params));
        dialog.show();
        return null;
    }
}
