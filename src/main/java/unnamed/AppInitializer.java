package unnamed;

import android.app.Activity;

import com.autonavi.minimap.ajx3.Ajx;

import garvezo.com.blm.business.sctx.ModuleSCTX;

/**
 * Starts the script engine's main service once consent is given and registers the script modules.
 */
public class AppInitializer {
    public static void init(Activity activity) {
        Ajx.getInstance().registerModule(ModuleSCTX.class);
        Ajx.getInstance().startService(ServiceNames.MAIN_SERVICE);
    }
}
