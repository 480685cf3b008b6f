package unnamed;

import android.app.Activity;

import com.autonavi.minimap.ajx3.Ajx;

/**
 * Starts the script engine's main service once consent is given.
 */
public class AppInitializer {
    public static void init(Activity activity) {
        Ajx.getInstance().startService(ServiceNames.MAIN_SERVICE);
    }
}
