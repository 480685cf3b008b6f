package com.valdevia.ajx3.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AjxBridge;
import unnamed.ServiceLocator;

/**
 * The app module of the scripts: the result of a page it asked the app to open goes back to them.
 */
public class ModuleAmapApp {
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        Bundle data = new Bundle();
        data.putInt("resultCode", resultCode);
        ServiceLocator.get(AjxBridge.class).callJs(null, "app.onActivityResult", data);
    }
}
