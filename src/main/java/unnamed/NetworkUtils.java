/*
 * Reports the active network's type as a lower-case name, read from the application's
 * ConnectivityManager.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valdevia.global.AMapAppGlobal;

public class NetworkUtils {
    /** "wifi", "mobile", another type's name, or "none" without a connection. */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) AMapAppGlobal.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected also reports "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // A type name such as "WIFI" becomes "wifi".
        return info.getTypeName().toLowerCase();
    }
}
