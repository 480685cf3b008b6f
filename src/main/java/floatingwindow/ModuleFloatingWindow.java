package floatingwindow;

import android.os.Bundle;
import android.provider.Settings;

import com.valdevia.global.AMapAppGlobal;

import unnamed.AjxBridge;
import unnamed.ServiceLocator;

/**
 * The floating window module of the scripts: after the overlay permission screen, tells them
 * whether the app may now draw over other apps.
 */
public class ModuleFloatingWindow {
    public static void onActivityResult(int requestCode) {
        Bundle data = new Bundle();
        data.putBoolean("granted", Settings.canDrawOverlays(AMapAppGlobal.getApplication()));
        ServiceLocator.get(AjxBridge.class).callJs(null, "floatingWindow.onActivityResult", data);
    }
}
