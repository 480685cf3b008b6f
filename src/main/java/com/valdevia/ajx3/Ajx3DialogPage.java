package com.valdevia.ajx3;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.valdevia.android.pages.api.IPagesService;

import java.util.Map;

import unnamed.ServiceLocator;

/**
 * An Ajx3Page shown in a dialog above the current page instead of in the main container.
 * Cancelling the dialog finishes the page; finishing the page dismisses the dialog.
 */
public class Ajx3DialogPage extends Ajx3Page {
    public Dialog dialog;

    @Override
    public View onCreateView(Activity activity, Map<String, Object> params) {
        dialog = new Dialog(activity);
        dialog.setContentView(super.onCreateView(activity, params));
        dialog.setOnCancelListener(d -> ServiceLocator.get(IPagesService.class).finishTopPage());
        dialog.show();
        return null;
    }
}
