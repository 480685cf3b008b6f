package unnamed;

import com.autonavi.minimap.ajx3.Ajx;

/**
 * Keeps the script engine's main service running once the scripts are shown.
 */
public class AjxWarmer {
    private static boolean shown;

    public static void onShow() {
        shown = true;
    }

    public static void onResume() {
        if (shown) {
            Ajx.getInstance().startService(ServiceNames.MAIN_SERVICE);
        }
    }
}
