package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.AMapAppGlobal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the driver's trace locations while a history config is set, each at least the
 * config's interval after the last one kept; the history callback hears each kept point. Once a
 * config is set, the fixes come from the device's GPS provider, where the location permission
 * is granted.
 */
public class TraceLocationManager {
    private static final TraceLocationManager INSTANCE = new TraceLocationManager();

    private final List<SCTXTraceLocation> history = new ArrayList<>();
    private TraceHistoryConfig historyConfig;
    private JsFunctionCallback historyCallback;
    private final LocationListener gpsListener = fix -> {
        try {
            onLocationChanged(new SCTXTraceLocation(new LatLng(fix.getLatitude(), fix.getLongitude()), fix.getTime()));
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    };

    public static TraceLocationManager getInstance() {
        return INSTANCE;
    }

    public TraceHistoryConfig getHistoryConfig() {
        return historyConfig;
    }

    public void setHistoryConfig(TraceHistoryConfig historyConfig) {
        this.historyConfig = historyConfig;
        Context context = AMapAppGlobal.getApplication();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // A request for the same listener replaces the earlier one.
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener, Looper.getMainLooper());
        }
    }

    public void setHistoryCallback(JsFunctionCallback historyCallback) {
        this.historyCallback = historyCallback;
    }

    /** Called by the location source with each new trace point. */
    public void onLocationChanged(SCTXTraceLocation location) throws JSONException {
        if (historyConfig == null) {
            return;
        }
        if (!history.isEmpty() && location.getTime() - history.get(history.size() - 1).getTime() < historyConfig.interval) {
            return;
        }
        history.add(location);
        if (historyCallback != null) {
            historyCallback.callback(new JSONObject().put("lat", location.getLocation().latitude)
                    .put("lon", location.getLocation().longitude).toString());
        }
    }

    /** The kept points, thinned to the current interval. */
    public List<SCTXTraceLocation> getHistoryLocations() {
        List<SCTXTraceLocation> result = new ArrayList<>();
        int interval = historyConfig == null ? 0 : historyConfig.interval;
        for (SCTXTraceLocation location : history) {
            if (result.isEmpty() || location.getTime() - result.get(result.size() - 1).getTime() >= interval) {
                result.add(location);
            }
        }
        return result;
    }
}
