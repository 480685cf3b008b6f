/*
 * Creates a real connectivity monitor only when the app holds ACCESS_NETWORK_STATE, and otherwise
 * a no-op monitor, so callers always get a non-null result.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class ConnectivityMonitorFactory implements ConnectivityMonitorFactoryBase {

    @NonNull
    @Override
    public ConnectivityMonitor createMonitor(@NonNull Context context,
                                             @NonNull ConnectivityMonitor.ConnectivityListener listener) {
        final boolean hasPermission =
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
                        == PackageManager.PERMISSION_GRANTED;
        Log.isLoggable("ConnectivityMonitor", Log.DEBUG);
        // Without the permission, the listener passed in is not given to any monitor.
        return hasPermission
                ? new ConnectivityMonitorImpl(context, listener)
                : new NoopConnectivityMonitor();
    }
}
