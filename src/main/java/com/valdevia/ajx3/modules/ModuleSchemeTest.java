package com.valdevia.ajx3.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AjxBridge;
import unnamed.ServiceLocator;

/**
 * The scheme test module of the scripts: the URI that a result carries goes back to them.
 */
public class ModuleSchemeTest {
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        if (intent != null && intent.getData() != null) {
            Bundle data = new Bundle();
            data.putString("uri", intent.getData().toString());
            ServiceLocator.get(AjxBridge.class).callJs(null, "schemeTest.onActivityResult", data);
        }
    }
}
