package unnamed;

import com.valdevia.global.AMapAppGlobal;

/**
 * Names the classes behind the running application and its package manager.
 */
public class AppInfo {
    public static String getApplicationName() {
        return AMapAppGlobal.getApplication().getClass().getName();
    }

    public static String getPmProxyName() {
        return AMapAppGlobal.getApplication().getPackageManager().getClass().getName();
    }
}
